// A stand-in for the banner slider library's view, written from its callers: one image, advanced by a timer.
package ss.com.bannerslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Unlike the library, which lays its slides out in a swipeable list, this stub holds a single
 * ImageView, and each shown slide is bound into it again.
 */
public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private SliderAdapter adapter;
    private int interval;
    private int position;
    private boolean loop;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (position + 1 < adapter.getItemCount()) {
                show(position + 1);
            } else if (loop) {
                show(0);
            }
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        show(0);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        schedule();
    }

    public void setSelectedSlide(int position) {
        show(position);
    }

    public void setLoopSlides(boolean loop) {
        this.loop = loop;
        schedule();
    }

    private void show(int position) {
        this.position = position;
        if (adapter != null && position < adapter.getItemCount()) {
            adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView));
        }
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(next);
        if (adapter != null && interval > 0 && isAttachedToWindow()) {
            handler.postDelayed(next, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
