package com.meldarel.media.picture.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.event.EventImageViewClick;
import com.meldarel.media.mvc.utils.BitmapUtils;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.utils.CustomBitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicturePagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener {

    /**
     * Per-page state: the file path and a rotation in degrees, kept here so that a page the
     * ViewPager recreates gets its rotation back.
     */
    static class PhotoInfo {
        public String path;
        public int rotate;
    }

    private List mList = new ArrayList();
    private Context mContext;
    private PhotoView mCurrentPhotoView;
    /**
     * Index of the primary page, 0 until setPrimaryItem runs; rotate uses it to choose which
     * PhotoInfo to change.
     */
    private int mCurrentPosition;
    private ImageContent content;

    /**
     * Zoom limits given to each new attacher; zoomIn and zoomOut clamp against the attacher's
     * limits.
     */
    private final static float SCALE_MAX = 5.0f;
    private final static float SCALE_MIN = 0.2f;
    private PhotoViewAttacher mAttacher;

    public PicturePagerAdapter(Context context, List list) {
        mContext = context;
        if(list != null && list.size() > 0) {
            // Elements are cast to String, so the list must hold only file paths; a null or empty
            // list leaves the pager with no pages, and every page starts unrotated.
            for(String path : (List<String>)list) {
                PhotoInfo info = new PhotoInfo();
                info.path = path;
                info.rotate = 0;
                mList.add(info);
            }
        }
        mCurrentPosition = 0;
        content = (ImageContent) MediaContentManager.getInstance().getMediaContent(1110);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are the index after a fixed prefix, for example image3 for position 3.
        return "image" + position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page layout itself as the key, so a view matches
        // its key only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with attachToRoot false gives the page the container's layout parameters; the
        // page is then added explicitly before it is returned.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.picture_event_view, container, false);
        PhotoView pageView = (PhotoView) layout.findViewById(R.id.photo_view);
        String path = ((PhotoInfo) mList.get(position)).path;
        String url = "file://" + path;
        pageView.setScaleType(ScaleType.CENTER);
        boolean smallThanScreen = BitmapUtils.isImageSmallThanScreen(mContext, path);
        String extension = StringUtils.getFileExtension(path);
        boolean isGif = false;
        if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("gif")) {
            isGif = true;
        }
        // GIFs bypass this target and load straight into the PhotoView without asBitmap; other
        // images go into it decoded as ARGB_8888 bitmaps, and those larger than the screen also
        // get a fitCenter transform.
        CustomBitmapImageViewTarget target = new CustomBitmapImageViewTarget(pageView, ScaleType.CENTER_INSIDE);
        if(isGif) {
            Glide.with(mContext).load(url)
                    .placeholder(R.mipmap.ic_load_bg)
                    .error(R.mipmap.ic_load_default_bg)
                    .into(pageView);
        } else {
            if (smallThanScreen) {
                Glide.with(mContext).load(url)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(R.mipmap.ic_load_bg)
                        .error(R.mipmap.ic_load_default_bg)
                        .into(target);
            } else {
                Glide.with(mContext).load(url)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(R.mipmap.ic_load_bg)
                        .error(R.mipmap.ic_load_default_bg)
                        .fitCenter()
                        .into(target);
            }
        }
        // A freshly inflated page has rotation 0, so only a rotation saved by rotate needs to be
        // reapplied here.
        if(((PhotoInfo) mList.get(position)).rotate > 0) {
            pageView.setRotation(((PhotoInfo) mList.get(position)).rotate);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager can call this more than once for the same page. A new page gets a fresh
        // attacher with the zoom limits, and each call records the page's file path in the image content.
        ViewGroup layout = (ViewGroup) object;
        if(layout != null) {
            PhotoView photoView = (PhotoView) layout.findViewById(R.id.photo_view);
            mCurrentPosition = position;
            if (mAttacher == null || photoView != mCurrentPhotoView) {
                if (mAttacher != null) {
                    // The previous attacher is released before a new one is built for the new
                    // primary page.
                    mAttacher.cleanup();
                }
                mCurrentPhotoView = photoView;
                mAttacher = new PhotoViewAttacher(mCurrentPhotoView);
                mAttacher.setScaleType(ScaleType.CENTER);
                mAttacher.setMaximumScale(SCALE_MAX);
                mAttacher.setMinimumScale(SCALE_MIN);
                mAttacher.setOnViewTapListener(this);
            }
            String path = ((PhotoInfo) mList.get(position)).path;
            content.setCurrentPlayFilePath(path);
        }
    }

    /**
     * A tap on the page, on the picture or beside it, goes to the viewer as EventImageViewClick.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        EventImageViewClick event = new EventImageViewClick();
        EventBus.getDefault().post(event);
    }

    public void rotate() {
        if(mList == null || mList.size() == 0) {
            return;
        }
        ((PhotoInfo) mList.get(mCurrentPosition)).rotate += 90;
        if (((PhotoInfo) mList.get(mCurrentPosition)).rotate >= 360) {
            ((PhotoInfo) mList.get(mCurrentPosition)).rotate = 0;
        }
        if (mCurrentPhotoView != null) {
            mCurrentPhotoView.setRotation(((PhotoInfo) mList.get(mCurrentPosition)).rotate);
        }
    }

    public void zoomIn() {

        if (mCurrentPhotoView != null && mAttacher != null) {
            float maxScale = mAttacher.getMaximumScale();
            float scale = mAttacher.getScale();
            // larger steps above the medium scale
            if (scale >= mAttacher.getMediumScale()) {
                scale +=0.5;
            } else {
                scale +=0.1f;
            }

            // Example: a scale of 4.8 at or above the medium scale becomes 5.3, which is clamped
            // to the maximum of 5.0 that setPrimaryItem set.
            if (scale > maxScale) {
                scale = maxScale;
            }
            mAttacher.setScale(scale);
        }
    }

    public void zoomOut() {

        if (mCurrentPhotoView != null && mAttacher != null) {
            float minScale = mAttacher.getMinimumScale();
            float scale = mAttacher.getScale();
            // The comparison is strict, so at exactly the medium scale the step down is 0.1; the
            // large step applies only above the medium scale.
            if (scale > mAttacher.getMediumScale()) {
                scale -=0.5f;
            } else {
                scale -=0.1f;
            }

            // Example: a scale of 0.25 below the medium scale drops to about 0.15 and is raised to
            // the minimum, which is 0.2 when set by setPrimaryItem.
            if (scale < minScale) {
                scale = minScale;
            }
            mAttacher.setScale(scale);
        }
    }
}
