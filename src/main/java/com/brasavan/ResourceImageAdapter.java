/*
 * Supplies cover-flow images from a list of drawable resource ids. The constructor loads the
 * default list through setResources, which replaces the ids and notifies observers. getCount and
 * createBitmap then read that list by position, and each created bitmap is recorded under its
 * position as a weak reference.
 */
package com.brasavan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.Syrarex.Basketball.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter
{
    private static final String TAG = ResourceImageAdapter.class.getSimpleName();

    private static final int DEFAULT_LIST_SIZE = 20;
    /**
     * Static, so every instance shares one id list, and setResources on any adapter changes what
     * all of them report. The size is only an initial capacity, and the list grows past it.
     */
    private static final List<Integer> IMAGE_RESOURCE_IDS = new ArrayList<Integer>(DEFAULT_LIST_SIZE);

    private static final int    [] DEFAULT_RESOURCE_LIST =
            new int []
                    {
                            R.drawable.earn_ram,
                            R.drawable.finances_ram,
                            R.drawable.offers_ram,
                            R.drawable.friends_ram,
                            R.drawable.refferals_ram,
                            R.drawable.leaderboards_ram,
                            R.drawable.achievements_ram,
                            R.drawable.statistics_ram
                    };

    private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();
    private final Context context;

    public ResourceImageAdapter(Context context, int lastZoomLevel)
    {
        super(lastZoomLevel);

        this.context = context;
        setResources(DEFAULT_RESOURCE_LIST);
    }

    /**
     * Clears before copying, so the list holds exactly the given ids in order. An empty array
     * leaves getCount at 0.
     */
    public final synchronized void setResources(int [] resources)
    {
        IMAGE_RESOURCE_IDS.clear();

        for (int resource : resources)
        {
            IMAGE_RESOURCE_IDS.add(resource);
        }

        notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount()
    {
        return IMAGE_RESOURCE_IDS.size();
    }

    @Override
    protected Bitmap createBitmap(int position)
    {
        Log.v(TAG, "creating item " + position);

        // The cast requires the resource to be a BitmapDrawable, otherwise it throws
        // ClassCastException. A position outside the list throws IndexOutOfBoundsException.
        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(IMAGE_RESOURCE_IDS.get(position))).getBitmap();
        // A weak reference does not keep the bitmap alive, so this entry's get() can later return
        // null.
        bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));

        return bitmap;
    }
}
