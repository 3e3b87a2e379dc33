/*
 * Queries one layer of the view's model for hits on a route and adds each hit that passes the
 * view's filter to the view. It then clears the loading state, shows the view and repaints it
 * after a short wait. Exceptions and out-of-memory errors are logged rather than thrown.
 */
package unnamed;

import java.util.Vector;

class RouteRefreshTask implements Runnable
{

    private final short routeId;
    private final Track segment;
    private final Listener listener;
    private final RouteView view;

    RouteRefreshTask(RouteView view, short routeId, Track segment, Listener listener)
    {
        this.view = view;
        this.routeId = routeId;
        this.segment = segment;
        this.listener = listener;
    }

    public void run()
    {
        try
        {
            int idx = IndexUtil.indexOf(routeId);
            // The layer is chosen by the bucket of the route id's index. The first argument is
            // true only when the segment's kind is 0, and the query is centred on the model's
            // center.
            Vector v = RouteView.getModel(view).layers[IndexUtil.bucketOf(idx)].query(((Routable) segment).getKind() == 0, routeId,
                    RouteView.getModel(view).center.lat, RouteView.getModel(view).center.lon, 10000.0F, listener);

            for (int i = 0; i < v.size(); i++)
            {
                PathHit hit = (PathHit) v.elementAt(i);
                boolean include = false;

                // A filter of 0 keeps every hit. Flag 2 keeps hits with a startHit, flag 4 keeps
                // hits with an endHit, and either flag is enough. For example, filter 6 keeps a
                // hit whose startHit is -1 but whose endHit is not.
                if (view.filter == 0)
                {
                    include = true;
                }
                if ((view.filter & 2) == 2 && hit.startHit != -1)
                {
                    include = true;
                }
                if ((view.filter & 4) == 4 && hit.endHit != -1)
                {
                    include = true;
                }
                if (include)
                {
                    view.addHit(hit);
                }
            }

            view.loadingState = 0;
            view.show();

            synchronized (this)
            {
                try
                {
                    // wait needs this object's monitor, which the synchronized block holds. An
                    // interrupt skips the repaint.
                    wait(500L);
                    view.repaint();
                } catch (InterruptedException q)
                {
                }
            }
        } catch (Exception e)
        {
            RouteView.getLogger().error(Messages.get(624), e);
        } catch (OutOfMemoryError e)
        {
            RouteView.getLogger().warn(Messages.get(623));
        }
    }
}
