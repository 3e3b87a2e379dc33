/*
 * Computes sunrise and sunset hours for one date and place from a low-precision solar position
 * model. Validating setters store latitude, longitude (east positive), the time zone offset in
 * hours and a calendar date. The defaults of 0 lie outside the setters' year, month and day
 * ranges, so the date must be set before any calculation. modifiedJulianDay feeds both sunPosition
 * and siderealTime, which solarAltitude combines into the sine of the sun's altitude, and
 * sunriseSunset scans that value over local hours 0 to 24. toString runs the scan with the
 * standard -50 arcminute horizon and formats both times through formatTime.
 */
package unnamed;

public class SunriseCalculator
{
        private float latitude;
        private float longitude;
        /**
         * Hours ahead of UT: a zone of +2 moves local hours back by 2 before the astronomy is
         * computed.
         */
        private double timeZone;
        private int year;
        private int month;
        private int day;
        
        public SunriseCalculator()
        {
                latitude = 0.f;
                longitude = 0.f;
                timeZone = 0.0;
                year = month = day = 0;
        }
        
        public float
        getLatitude() { return this.latitude; }
        
        /**
         * Each setter rejects an out-of-range value with IllegalArgumentException and leaves the
         * field unchanged; all bounds are inclusive.
         */
        public void
        setLatitude(float latitude) { 
                if ( Math.abs(latitude) > 90.f ) throw new IllegalArgumentException(Strings.get(1030));
                this.latitude = latitude;
        };

        public float
        getLongitude() { return this.longitude; };
        
        public void
        setLongitude(float longitude) { 
                if ( Math.abs(longitude) > 180.f ) throw new IllegalArgumentException(Strings.get(1030));
                this.longitude = longitude; 
        };
        
        public void
        setTimeZone(double timeZone) {
                if ( Math.abs(timeZone) > 13.0 ) throw new IllegalArgumentException(Strings.get(1030));
                this.timeZone = timeZone;
        };
        
        public void
        setYear(int year) { 
                if ( year < 1500 || year > 3000 ) throw new IllegalArgumentException(Strings.get(1030));
                this.year = year;
        }
        
        public void
        setMonth(int month) { 
                if ( month < 1 || month > 12 ) throw new IllegalArgumentException(Strings.get(1030));
                this.month = month; 
        }
        
        public void
        setDay(int day) {
                // Any day from 1 to 31 is accepted whatever the month; the day is added linearly
                // in modifiedJulianDay, so a day past the month's end counts on into the next
                // month.
                if ( day < 1 || day > 31 ) throw new IllegalArgumentException(Strings.get(1030));
                this.day = day;
        }
        
        /** Modified Julian day 
         */
        private double
        modifiedJulianDay()
        {
                // Builds the integer Julian day number of the civil date. Java's truncating
                // division makes (month - 14) / 12 equal -1 for January and February and 0
                // otherwise. Subtracting 2400000.5 gives the MJD of that date's noon: for
                // 2000-01-01 the integer part is 2451545, so the result is 51544.5, and callers
                // floor it to 51544, the date's midnight.
                final double JDDIFF = 2400000.5;
                
                return (1461 * ( year + 4800 + ( month - 14 ) / 12 ) ) / 4 +
                        (367 * ( month - 2 - 12 * ( ( month - 14 ) / 12 ) ) ) / 12 - 
                        ( 3 * ( ( year + 4900 + (month - 14) / 12 ) / 100 ) ) / 4 +
                        day - 32075 - JDDIFF;
        }
        
        /**
         * Sine of the solar altitude at the given hour.
         */
        private double
        solarAltitude( double hour )
        {
                double sha;
                                
                double sunPosition[] = sunPosition(hour);
                
                sha = 15.0 * (siderealTime(hour) - sunPosition[1]);
                
                return sinDeg(latitude) * sinDeg( sunPosition[0] ) + 
                        cosDeg(latitude) * cosDeg(sunPosition[0]) * cosDeg(sha);
        }
        
        /**
         * Local sidereal time in hours.
         */
        private double
        siderealTime( double hour )
        {
                // J2000 as modified Julian day
                final double J2000 = 51544.5;
                
                double mjd;
                double H;
                double D;
                double T;

                // Turns the local hour into a UT modified Julian date and splits it into a whole
                // day and a day fraction D. It then evaluates Greenwich mean sidereal time, with H
                // as Julian centuries from J2000 at 0h UT, and adds longitude/15 to get local
                // sidereal time. The result is wrapped into 0 to 24 hours.
                mjd = Math.floor( modifiedJulianDay() );
                mjd -= timeZone / 24.0;
                mjd += hour / 24.0;

                H = Math.floor(mjd);
                D = mjd - H;
                H = ( H - J2000 ) / 36525.0;
                T = (8640184.812866 + (.093104 - 6.2e-6 * H ) * H) * H / 3600;
                T = 6.697374558 + 1.0027379093 * (24.0 * D) + T +
                        longitude / 15.0;

                return (fraction(T / 24.0) * 24.0);
        }

        /**
         * Computes the solar declination and right ascension for the given
         * hour.
         * @param hour Hour of the current day.
         * @return double[0] = declination in degrees, double[1] = right ascension in hours
         */
        public double[] sunPosition(double hour)
        {
                double eclipticLon; // ecliptic longitude of the sun
                double cose = 0.91748; // cosine of the obliquity of the ecliptic
                double sine = 0.39778; // sine of the obliquity of the ecliptic
                
                double[] result = new double[2];
                
                // h is Julian centuries from J2000 at the UT instant, and vm is the sun's mean
                // anomaly in radians. ve is the ecliptic longitude in revolutions, with its
                // periodic terms given in arcseconds and divided by 1296000, the number of
                // arcseconds in a full circle.
                double h = (Math.floor(modifiedJulianDay()) - timeZone/24.0 + hour/24.0 - 51544.5) / 36525.0;
                double vm = 2.0 * Math.PI * fraction(0.993133 + 99.997361*h);
                double ve = 0.7859453 + vm / (2.0 * Math.PI) + (6191.2*h + (6893.0*Math.sin(vm) + 72.0*Math.sin(vm*2.0)))/1296000.0;
                eclipticLon = 2.0 * Math.PI * fraction(ve);
                
                double se = Math.sin(eclipticLon);
                double ce = Math.cos(eclipticLon);
                // With the obliquity fixed, cd = cos(dec)·sin(RA), ce = cos(dec)·cos(RA) and sd =
                // sin(dec), so r equals cos(dec).
                double cd = cose * se;
                double sd = sine * se;
                double r = Math.sqrt(1.0 - sd * sd);
                
                // radians to degrees
                result[0]=57.29577951308232 * MathUtil.atan2(sd, r);
                // half-angle form, radians to hours
                result[1]=7.639437268410976 * MathUtil.atan2(cd, ce + r);
                
                // The half-angle result lies between -24 and 24 hours, so negative right
                // ascensions are shifted into 0 to 24.
                if ( result[1] < 0.0 )
                {
                        result[1] += 24.0;
                }
                
                return result;
        }
        
        /**
         * NaN counts as finite here, because only the two infinities are rejected.
         */
        private
        boolean isFinite(double d)
        {
                return ( d != Double.POSITIVE_INFINITY && d != Double.NEGATIVE_INFINITY );
        }
        
        /**
         * Calculates sunrise and sunset times using iterative quadratic approximation.
         *
         */
        public
        double[]
        sunriseSunset(double angle)
        {
                // angle is the target solar altitude in degrees. result[0] is sunrise and
                // result[1] sunset in local hours from 0 to 24. Either one stays infinite when no
                // crossing is found: positive if the sun was above angle at midnight, negative if
                // it was below.
                double[] result = new double[2];
                double sr = Double.NaN;
                double ss = Double.NaN;    
                double sinAngle = sinDeg(angle);
                // y2 holds the sample at the start of the current window, hour i - 1, and is
                // carried forward at the end of each pass.
                double y2 = solarAltitude(0.0) - sinAngle;
                
                if (y2 > 0.0) {
                        sr = Double.POSITIVE_INFINITY;
                        ss = Double.POSITIVE_INFINITY;
                } else {
                        sr = Double.NEGATIVE_INFINITY;
                        ss = Double.NEGATIVE_INFINITY;
                }

                // The windows are centred on hours 1, 3 and so on up to 23, each sampled at i - 1,
                // i and i + 1, so twelve windows cover the day.
                for (double i = 1.0; i <= 24.0; i += 2.0) {
                        double y0 = solarAltitude(i) - sinAngle;
                        double y1 = solarAltitude(i + 1.0) - sinAngle;
                        double nx1 = 0.0;
                        double nx2 = 0.0;
                        int nroot = 0;
                        
                        // Fits a parabola through the samples at x = -1, 0 and 1; (xe, ye) is its
                        // vertex and d its discriminant. Example: y2 = -0.2, y0 = 0, y1 = 0.1
                        // gives a = -0.05, b = 0.15, c = 0, xe = 1.5 and dx = 1.5, so z1 = 0 lies
                        // in the window and sunrise is hour i.
                        double a = 0.5 * (y2 + y1) - y0;
                        double b = 0.5 * (y1 - y2);
                        double c = y0;
                        double xe = -b / (2.0 * a);
                        double ye = (a * xe + b) * xe + c;
                        double d = b * b - 4.0 * a * c;
                        
                        if (d >= 0.0) {
                                double dx = 0.5 * Math.sqrt(d) / Math.abs(a);
                                double z1 = xe - dx;
                                double z2 = xe + dx;
                                // Only roots with |x| ≤ 1 count. When z1 lies left of the window,
                                // z2 takes its place, so a single root is always read from nx1.
                                if (Math.abs(z1) <= 1.0) nroot += 1;
                                if (Math.abs(z2) <= 1.0) nroot += 1;
                                if (z1 < -1.0) z1 = z2;
                                nx1 = z1;
                                nx2 = z2;
                        }

                        // With one root, a window that starts below zero contains a rise and
                        // otherwise a set. With two roots, a vertex below zero means the curve
                        // dips, so the earlier root is the set and the later one the rise;
                        // otherwise it is the reverse.
                        switch (nroot) {
                                case 1:
                                        if (y2 < 0.0) {
                                                sr = i + nx1;
                                        } else {
                                                ss = i + nx1;
                                        }
                                        break;
                                case 2:
                                        if (ye < 0.0) {
                                                sr = i + nx2;
                                                ss = i + nx1;
                                        } else {
                                                sr = i + nx1;
                                                ss = i + nx2;
                                        }
                                        break;
                        }

                        y2 = y1;

                        // Stops once both events are found; without the break, later windows could
                        // overwrite them.
                        if ( isFinite(sr) 
                                && isFinite(ss) ) {
                                break;
                        }
                }

                // i plus the root can reach 24 in the last window, so finite times are wrapped
                // into 0 to 24 hours.
                if ( isFinite(sr) ) {
                        sr = wrapRange(sr, 24.);
                }
                
                if ( isFinite(ss) ) {
                        ss = wrapRange(ss, 24.);
                }
                
                result[0] = sr;
                result[1] = ss;
                
                return result;
        }

        /**
         * Java's % keeps the dividend's sign, so a negative remainder is shifted up:
         * wrapRange(-1.5, 24) gives 22.5.
         */
        private double wrapRange(double d, double m)
        {
                double m2 = d % m;
                
                if ( m2 < 0 ) {
                        m2 =  m2 + m;
                }
                
                return m2;
        }

        /**
         * Returns the fractional part in [0, 1), including for negative input: -1.25 truncates to
         * -1, leaves -0.25 and becomes 0.75.
         */
        private double fraction(double n)
        {
                double f = (n - truncate(n));
                if ( f < 0.0 ) {
                        f = f + 1.0;
                }

                return f;
        }

        /**
         * Rounds toward zero, so -1.7 gives -1 rather than -2.
         */
        private int truncate(double n)
        {
                int i = (int)Math.floor(Math.abs(n));
                if ( n < 0.0 )
                {
                        i = -i;
                }

                return i;
        }
        
        private double
        sinDeg(double d) { 
                // 180.f is exact as a float and is promoted to double, so this multiplies by π/180
                // in double precision.
                return Math.sin((Math.PI/180.f) * d);
        }
        
        private double
        cosDeg(double d) {
                return Math.cos((Math.PI/180.f) * d);
        }

        public String
        toString() 
        {
                // -0.8333 degrees is -50 arcminutes, the usual altitude of the sun's centre at
                // rise and set once refraction and the solar radius are allowed for.
                final double sunAngle = -0.8333333333333334;
                double ret[] = sunriseSunset(sunAngle);
                String text;
                
                // Each field is a label plus a value ended by a semicolon, and the date is written
                // as year.month.day without zero padding.
                text = Strings.get(1032) + latitude + ";";
                text += Strings.get(1033) + longitude + ";";
                text += Strings.get(1036) + timeZone + ";";
                text += Strings.get(1031) + year + "." + month + "." + day + ";";
                text += Strings.get(1034) + formatTime(ret[0]) + ";";
                text += Strings.get(1035) + formatTime(ret[1]) + ";";
                
                return text;
        }

        public String
        formatTime( double time ) 
        {
                String hour = "";
                String min = "";
                
                // No rise or set that day (sunriseSunset gives an infinity) has no time to show.
                if ( !isFinite(time) ) return "--:--";
                
                // Splits the hours into a whole hour and truncated minutes, so 6.75 gives 06:45. A
                // minute count of 60 carries into the hour, and both parts are padded to two
                // digits.
                int hi = truncate(time);
                int mi = (int)(fraction(time)*60.0);

                if ( mi == 60 )
                {
                        mi = 0;
                        ++hi;
                }
                
                if ( hi > 9 ) hour = "" + hi;
                else hour = "0" + Integer.toString(hi);
                if ( mi > 9 ) min = "" + mi;
                else min = "0" + mi;
                
                return (hour + ":" + min);
        }
}
