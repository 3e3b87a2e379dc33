/*
 * Draws a map scale bar and a circled text badge inside a Panel whose 25 child cells are styled
 * and linked by parent and below references when the panel is built. The constructor chooses a
 * vertical or horizontal arrangement from the panel's aspect ratio and runs layout, which ends by
 * applying sizes through updateSizes; it then calls init. updateScale must run with a map view
 * before the bar shows a useful length: it measures the ground distance across one seventh of the
 * view, rounds it to a 2.5, 5 or 10 step and stores the distance in metres and the bar's pixel
 * length. drawItem, getItemWidth and getItemSize send item id 1 to the bar and id 2 to the circled
 * text, whose font metrics measureText caches in fields that drawCircleText and getItemSize read.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScaleBar extends Panel {

        
        /**
         * Static, so one value is shared by every ScaleBar; it only selects cell sizes and flags
         * in updateSizes, while drawBar and updateScale pick units from Settings option 60
         * instead.
         */
        public static boolean metric = false;
        /**
         * Child cells addressed by fixed index; layout styles every index except 10 and 19 and
         * links them into a tree.
         */
        public Cell[] cells;

        /**
         * barWidth is the bar length in pixels set by updateScale; the other three are the digit
         * width, font height and circle diameter filled in by measureText, and all are 0 until
         * those run.
         */
        private int barWidth, digitWidth, fontHeight, textWidth;

        /**
         * Ground length in metres that the bar stands for, set by updateScale to 2.5, 5 or 10
         * times a power of ten, times base.
         */
        private float distance;
        
        /** Metres per display unit that updateScale rounded in: 1, yards or miles. */
        private float base;
        
        /**
         * Last string measured by measureText; only its length is compared, and it starts as the
         * empty string.
         */
        private String cachedText;
        
        public ScaleBar(int x1, int y1, int x2, int y2)
        {
                super(x1, y1, x2, y2, Resources.values[2]);
                
                barWidth = 0;
                // All 25 cells exist before layout, so parent and below links may point to any
                // index regardless of the order in which cells are styled.
                cells = new Cell[25];
                digitWidth = fontHeight = textWidth = 0;
                cachedText = "";
                
                int i = 0;
                
                for (i = 0; i < cells.length; i++) {
                        cells[i] = new Cell(this);
                }

                // Width below one and a half times the height selects the vertical arrangement: a
                // 100 by 80 panel gives 100 < 80*3/2 = 120 and is vertical, while a 200 by 80
                // panel is horizontal.
                if (x2 - x1 < (y2 - y1)*3/2) layout(true);
                else layout(false);
                init();
        }
        
        /**
         * Styles each cell and builds the tree: 0 is the parent of 11, 1, 2 and 21; 2 chains to 3,
         * then 4, then 5; 6 chains to 7, then 8, which parents 9, 22 and 23; 9 leads to 13 and
         * then 12; 22 holds 24; 15 holds 14, and 17 holds 16 and 18, with 16 holding 20. Each for
         * loop with a true condition runs its body once and leaves by break, acting as a block
         * that sets i and cell. Only cells 18 and 20 depend on the vertical argument.
         */
        private void
        layout(boolean vertical)
        {
                int i = 0;
                Cell cell;
                
                for (i = 0, cell = cells[i]; true;) {
                        setCellStyle(cell, 2293780);

                        cell.setLabel(Resources.values[5]);
                        cell.setHint(Resources.values[6]);
                        cell.setWeight(50);
                        break;
                }

                for (i = 11, cell = cells[i]; true;) {
                        setCellStyle(cell, 2098177);
                        cell.setOffsetX(10);
                        cell.setOffsetY(8);
                        cell.setParent(cells[0]);
                        cell.setAlign((byte) 1);
                        cell.setWeight(14);
                        break;
                }

                for (i = 1, cell = cells[i]; true;) {
                        setCellStyle(cell, 2163716);

                        cell.setParent(cells[0]);
                        cell.setHint(Resources.values[32]);
                        cell.setLabel(Resources.values[31]);

                        cell.setWeight(6678);
                        break;
                }

                for (i = 2, cell = cells[i]; true;) {
                        setCellStyle(cell, 2163714);

                        cell.setHint(Resources.values[8]);
                        cell.setLabel(Resources.values[7]);
                        cell.setOffsetX(-1);

                        cell.setParent(cells[0]);
                        
                        cell.setWeight(3816192);
                        break;
                }

                for (i = 21, cell = cells[i]; true;) {
                        setCellStyle( cell, 1119232 );
                        cell.setHint(Resources.values[88]);
                        cell.setLabel(Resources.values[87]);
                        cell.setOffsetX(-8);

                        cell.setBelow( cells[2] );
                        cell.setParent( cells[0] );
                        break;
                }

                for (i = 3, cell = cells[i]; true;) {
                        setCellStyle( cell, 2163714 );
                        cell.setLabel(Resources.values[18]);
                        cell.setOffsetX(-1);

                        cell.setParent(cells[2]);
                        break;
                }
                for (i = 4, cell = cells[i]; true;) {
                        setCellStyle(cell, 2098178);
                        cell.setOffsetX(-1);
                        cell.setParent(cells[3]);
                        break;
                }
                for (i = 5, cell = cells[i]; true;) {
                        setCellStyle(cell, 2098178);
                        cell.setOffsetX(-1);
                        cell.setParent(cells[4]);
                        break;
                }
                for (i = 6, cell = cells[i]; true;) {
                        setCellStyle(cell, 2310212);
                        cell.setHint(Resources.values[10]);
                        cell.setLabel(Resources.values[9]);
                        cell.setWeight(11058);
                        break;
                }
                
                for (i = 7, cell = cells[i]; true;) {
                        setCellStyle(cell, 10682884);
                        cell.setParent(cells[6]);
                        break;
                }
                for (i = 8, cell = cells[i]; true;) {
                        setCellStyle(cell, 10682884);
                        cell.setParent(cells[7]);
                        break;
                }
                
                for (i = 9, cell = cells[i]; true;) {
                        setCellStyle(cell, 2163201);
                        cell.setLabel(Resources.values[43]);
                        cell.setHint(Resources.values[44]);
                       
                        cell.setParent(cells[8]);
                        cell.setWeight(2949130);
                        break;
                }
                
                for (i = 13, cell = cells[i]; true;) {
                        setCellStyle(cell, 2163201);
                        cell.setLabel(Resources.values[3]);
                        cell.setHint(Resources.values[4]);
                        cell.setParent(cells[9]);
                        break;
                }

                for (i = 22, cell = cells[i]; true;) {
                        setCellStyle(cell, 2163202);
                        
                        cell.setLabel(Resources.values[68]);
                        cell.setHint(Resources.values[69]);
                        
                        cell.setOffsetX(1);
                        cell.setParent(cells[8]);                       
                        cell.setWeight(1515288);
                        break;
                }

                for (i = 23, cell = cells[i]; true;) {
                        setCellStyle(cell, 2167296);
                        cell.setLabel(Resources.values[45]);
                        cell.setHint(Resources.values[46]);
                        
                        cell.setParent(cells[8]);
                        cell.setBelow(cells[22]);
                        cell.setOffsetX(-2);
                        break;
                }
                
                for (i = 24, cell = cells[i]; true;) {
                        setCellStyle( cell, 1049090 );
                        cell.setHint(Resources.values[47]);
                        cell.setParent(cells[22]);
                        break;
                }

                for (i = 15, cell = cells[i]; true;) {
                        setCellStyle(cell, 5013770);
                        cell.setHint(Resources.values[30]);
                        cell.setLabel(Resources.values[29]);
                        cell.setWeight(21);
                        break;
                }
                
                for (i = 14, cell = cells[i]; true;) {
                        setCellStyle(cell, 5014026);
                        cell.setParent(cells[15]);
                        cell.setHint(Resources.values[30]);
                        cell.setLabel(Resources.values[29]);
                        cell.setWeight(20);
                        break;
                }

                for (i = 17, cell = cells[i]; true;) {
                        setCellStyle(cell, 5013769);
                        cell.setHint(Resources.values[30]);
                        cell.setLabel(Resources.values[29]);

                        cell.setWeight(852022);
                        break;
                }
                
                for (i = 16, cell = cells[i]; true;) {
                        setCellStyle(cell, 5014025);
                        cell.setParent(cells[17]);
                        cell.setHint(Resources.values[30]);
                        cell.setLabel(Resources.values[29]);

                        cell.setWeight(15390);
                        break;
                }
                
                // Cell 18 gets different flag bits for each orientation, and only the horizontal
                // arrangement places it below cell 16; the four bits OR-ed next are common to
                // both.
                for ( i = 18, cell = cells[i]; true; ) {
                        int s = 8 |
                                (vertical ? (1 | 1024) :
                                        (8192 | 512));
                        
                        s |= 0x400000 | 0x8000 | 0x40000 | 0x80000;
                        
                        setCellStyle(cell, s);
                        
                        cell.setParent(cells[17]);
                        if ( !vertical ) cell.setBelow(cells[16]);
                        cell.setHint(Resources.values[30]);
                        cell.setLabel(Resources.values[29]);
                        cell.setWeight(7);
                        break;
                }
                
                // Cell 20 takes the orientation bits in the opposite pairing to cell 18, with 512
                // and 1024 swapped, and likewise sits below cell 16 only when horizontal.
                for ( i = 20, cell = cells[i]; true; ) {
                        int s = 8 | 
                                (vertical ? (1 | 512) :
                                        (8192 | 1024));
                        s |= 0x400000 | 0x8000 | 0x40000 | 0x80000;
                        
                        setCellStyle(cell, s);

                        cell.setParent(cells[16]);
                        if ( !vertical ) cell.setBelow(cells[16]);
                        cell.setHint(Resources.values[30]);
                        cell.setLabel(Resources.values[29]);
                        cell.setWeight(43);
                        break;
                };

                for(i = 12, cell = cells[i]; true;) {
                        setCellStyle(cell, 4194817);
                       cell.setAlign((byte) 2);
                       cell.setOffsetY(-5);
                        cell.setParent(cells[13]);
                        break;
                }
                // Sizes and flags are applied after every setCellStyle call, using the current
                // metric value; setMetric repeats only this step.
                updateSizes();
        }
        
        
        /**
         * Writes the shared static flag but resizes only this instance's cells; other ScaleBar
         * objects pick the value up at their next updateSizes call.
         */
        public void setMetric(boolean metric)
        {
                this.metric = metric;
                updateSizes();
        }
        
        /**
         * Metric mode scales cells 14 to 18 and 20 by 1.5, giving (int)(170*1.5f) = 255 pixels
         * square instead of 170, and adds bit 0x800000 to the vertical flag set. Cells 22, 9 and 6
         * take the horizontal set, and all other cells handled here take the vertical set.
         */
        private void
        updateSizes()
        {
                float ratio;
                int cellV;
                int cellH;
                
                if (metric) {
                        ratio = 1.5f;
                        cellH = 4194304;
                        cellV = cellH | 0x800000;
                } else {
                        ratio = 1.f;
                        cellH = 2097152;
                        cellV = cellH;
                }

                cells[14].setWidth((int)(170*ratio));
                cells[14].setHeight((int)(170*ratio));
                cells[14].setFlags(cellV);
                
                cells[15].setWidth((int)(170*ratio));
                cells[15].setHeight((int)(170*ratio));
                cells[15].setFlags(cellV);

                cells[17].setWidth((int)(170*ratio));
                cells[17].setHeight((int)(170*ratio));
                cells[17].setFlags(cellV);
                
                cells[16].setWidth((int)(170*ratio));
                cells[16].setHeight((int)(170*ratio));
                cells[16].setFlags(cellV);

                cells[18].setWidth((int)(170*ratio));
                cells[18].setHeight((int)(170*ratio));
                cells[18].setFlags(cellV);

                cells[20].setWidth((int)(170*ratio));
                cells[20].setHeight((int)(170*ratio));
                cells[20].setFlags(cellV);
                
                cells[1].setFlags(cellV);
                cells[2].setFlags(cellV);
                cells[22].setFlags(cellH);
                cells[9].setFlags(cellH);
                cells[6].setFlags(cellH);
                cells[11].setFlags(cellV);
        }
        
        /**
         * Item 1 is the scale bar and item 2 the circled text; any other id draws nothing, and the
         * bar ignores the string.
         */
        protected void
        drawItem( Graphics g, byte itemId, String str, int x, int y )
        {
                switch (itemId) {
                        case 1: drawBar(g, x, y); break;
                        case 2: drawCircleText(g, str, x, y); break;
                        default: break;
                }
        }
        
        /**
         * The bar width is barWidth + 1 because its end ticks sit at both x and x + barWidth
         * inclusive. The text width comes from measureText, which also refreshes the metrics that
         * drawCircleText reads. Unknown ids take no width.
         */
        protected int
        getItemWidth( byte itemId, String str, Font font ) {
                switch ( itemId ) {
                        case 1: return barWidth+1;
                        case 2: return measureText(font, str);
                }
                
                return 0;
        }
        
        /**
         * For the bar the size is p plus 4 pixels; the circle's size equals its diameter,
         * textWidth, from the last measureText call.
         */
        protected int
        getItemSize(byte itemId, int p)
        {
                switch (itemId) {
                        case 1: return p+4;
                        case 2: return textWidth;
                }
                
                return 0;
        }

        /**
         * Draws a two-pixel-thick line at y+2 and y+3 with six-pixel end ticks running from y to
         * y+5, then centres the distance label beneath it at y+4. When Settings option 60 is off,
         * base from the last updateScale chooses miles or yards; when it is on, metres switch to
         * kilometres above 1000.
         */
        public void
        drawBar(Graphics g, int x, int y)
        {
                g.setColor( Resources.values[28] );
                g.setStrokeStyle( Graphics.SOLID );
                x += barWidth;
                
                g.drawLine(x - barWidth, y + 2, x, y + 2);
                g.drawLine(x - barWidth, y + 3, x, y + 3);
                g.drawLine(x - barWidth, y, x - barWidth, y + 5);
                g.drawLine(x, y, x, y + 5);
                // Restores x to the left end, so that x + barWidth/2 is the label centre.
                x -= barWidth; 
                
                if (!Settings.getOption((byte) 60)) {
                        if (base > 1.0f) { // miles if updateScale scaled in miles, else yards
                                // Adding 0.5 before the int cast rounds to the nearest tenth of a
                                // mile. For example, 8046.72 m gives 5 mi and 4023.36 m 2.5 mi.
                                // The yard branch rounds to the nearest yard: 228.6 m gives 250 yd.
                                int tenths = (int)(distance/(1609.344f)*10+0.5);
                                g.drawString(tenths/10 + (tenths%10 != 0 ? "." + tenths%10 : "") +"mi", x + barWidth/2, y + 4, Graphics.TOP|Graphics.HCENTER);
                        }
                        else {
                                g.drawString(Integer.toString((int)(distance/(0.9144)+0.5)) + "yd", x + barWidth/2, y + 4, Graphics.TOP|Graphics.HCENTER);
                        }
                }
                else {
                        if (distance > 1000.f) {
                                // In tenths of a kilometre, so 2500 m gives 2.5 km.
                                int tenths = (int)(distance/100.0f+0.5f);
                                g.drawString(tenths/10 + (tenths%10 != 0 ? "." + tenths%10 : "") + "km", x + barWidth/2, y + 4, Graphics.TOP|Graphics.HCENTER);
                        }
                        else {
                                // At or below 1000 m the value is truncated to whole metres, not
                                // rounded as in the other branches.
                                g.drawString(Integer.toString((int)distance)+"m", x + barWidth/2, y + 4, Graphics.TOP|Graphics.HCENTER);
                        }
                }
        }
        
        /**
         * Converts two screen points on row 10, width/7 pixels apart, to geo points and measures
         * the distance between them. It then picks 2.5, 5 or 10 times 10 to the exponent, taking
         * the first step not below distm/base and falling back to 10. Example in metric: 3200 m
         * gives exponent 3; 3200 is not below 2500 but is below 5000, so distance becomes 5000 m.
         */
        public void
        updateScale(MapView mapView)
        {
                // Without a projection nothing is measured, and distance, base and barWidth keep
                // their previous values.
                if (mapView.getProjection() == null) {
                        return;
                }
                
                final int pixel1 = 10;
                // With a 280-pixel-wide view the reference span is 40 pixels, starting at x = 10.
                final int pixelCount = mapView.width/7;
                try {
                
                        GeoPoint g1 = new GeoPoint();
                        GeoPoint g2 = new GeoPoint();

                        mapView.getProjection().toGeoPoint(pixel1, pixel1, g1);
                        mapView.getProjection().toGeoPoint(pixel1+pixelCount, pixel1, g2);
                        float distm = GeoMath.distance(g1, g2);
                        // scale depends on metric/imperial-system:
                        base = 1.0f;
                        int exponent = 0;
                        
                        // Imperial units apply when option 60 is off: spans longer than a mile are
                        // counted in miles and shorter ones in yards. With the option on, base
                        // stays 1 and the count is in metres.
                        if (!Settings.getOption((byte) 60)) {
                                if (distm > 1609.344) base = 1609.344f;
                                else base = 0.9144f;    // yards
                        }
                        
                        // calculate scale to ranges: 2,5 / 5 / 10 * POW(10,EX);
                        
                        exponent = (int)(MathUtil.log10(distm / base) / MathUtil.log10(10.0f));
                        if ((distm / base) < (2.5 * MathUtil.pow(10.0f, exponent))) {
                                distance = (2.5f * MathUtil.pow(10.f, exponent)) * base;
                        }
                        else if ((distm / base) < (5.0f * MathUtil.pow(10.0f, exponent))) {
                                distance = (5.0f * MathUtil.pow(10.0f, exponent)) * base;
                        }
                        else {
                                distance = (10.0f * MathUtil.pow(10.0f, exponent)) * base;
                        }
                        
                        // Scales the pixel span by the ratio of the rounded distance to the
                        // measured one: 5000 m over a 40-pixel span that measured 3200 m gives
                        // (int)(40*5000/3200) = 62 pixels.
                        barWidth  = (int)(pixelCount * distance / distm);
                }
                catch (Exception e) {
                        // If anything fails, distance and barWidth keep the values from the
                        // previous successful run.
                        e.printStackTrace();
                }
        }
        
        /**
         * Measures again only when the string's length differs from the cached one, so a different
         * string of equal length reuses the stored width. An empty string is never measured and
         * returns the current textWidth, which is 0 at first. The width is padded by four digit
         * widths, so the inner disc drawn by drawCircleText is the string width plus two digit
         * widths across.
         */
        private int
        measureText(Font font, String s)
        {
                if (s.length() != cachedText.length()) { // cache text bounds
                        textWidth = font.stringWidth(s);
                        digitWidth = font.charWidth('0');
                        fontHeight = font.getHeight();
                        textWidth += digitWidth*4;
                        cachedText = s;
                }
                
                return textWidth;
        }
        
        /**
         * Fills a disc of diameter textWidth, then a smaller disc inset by digitWidth, leaving a
         * ring of that thickness. The text is centred vertically by subtracting half the font
         * height. It reads the metrics stored by measureText, so that method must already have run
         * for a string of this length.
         */
        private void
        drawCircleText(Graphics graphics, String text, int x, int y)
        {
                graphics.setColor(Resources.values[33]);
                graphics.fillArc(x, y, textWidth, textWidth, 0, 360);
                graphics.setColor(Resources.values[34]);
                graphics.fillArc(x +digitWidth, y +digitWidth, textWidth -digitWidth*2,
                                        textWidth -digitWidth*2, 0, 360);
                graphics.setColor(Resources.values[35]);
                graphics.drawString(text, x + textWidth/2, y + textWidth/2 - fontHeight/2,
                                        Graphics.TOP|Graphics.HCENTER);
        }
}
