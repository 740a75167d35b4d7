// Stand-in for androidx.recyclerview's RecyclerView (AAR): binds a view for every adapter item, stacks them in the layout manager's columns and scrolls them vertically (drag, fling, smooth scroll).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    /** One holder per adapter position; child i is position i. */
    final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private int mMaxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int scrollState = SCROLL_STATE_IDLE;
    /** Pixels of content above the top edge. */
    private int scrollOffset;
    private int contentHeight;
    private float downY;
    private float lastY;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollVertically(scroller.getCurrY() - scrollOffset);
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.host = this;
        }
        removeAllViews();
        holders.clear();
        scrollOffset = 0;
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        // A null layout manager throws here, whereas the library's RecyclerView accepts null.
        layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getChildLayoutPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return -1;
    }

    public void smoothScrollBy(int dx, int dy) {
        // Only dy is used here; the library also scrolls horizontally by dx when its layout
        // manager allows it.
        if (dy == 0) {
            return;
        }
        scroller.startScroll(0, scrollOffset, 0, dy);
        setScrollState(SCROLL_STATE_SETTLING);
        removeCallbacks(settle);
        postOnAnimation(settle);
    }

    /** Scrolls just far enough for the item to be seen whole: to the top edge from above, to the bottom edge from below. */
    public void smoothScrollToPosition(int position) {
        // Works out the distance itself, whereas the library hands this scroll to the layout
        // manager's smoothScrollToPosition.
        if (position < 0 || position >= holders.size()) {
            return;
        }
        View child = holders.get(position).itemView;
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int toTop = child.getTop() - lp.topMargin - getPaddingTop();
        int toBottom = child.getBottom() + lp.bottomMargin - (getHeight() - getPaddingBottom());
        if (toTop < 0) {
            smoothScrollBy(0, toTop);
        } else if (toBottom > 0) {
            smoothScrollBy(0, Math.min(toBottom, toTop));
        }
    }

    void markChanged(int start, int end) {
        for (int i = Math.max(start, 0); i < Math.min(end, holders.size()); i++) {
            holders.get(i).bound = false;
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void syncHolders() {
        int count = adapter == null || layout == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            removeViewInLayout(holders.remove(holders.size() - 1).itemView);
        }
        while (holders.size() < count) {
            // Always asks for view type 0, whereas the library passes the adapter's
            // getItemViewType for each position.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            LayoutParams lp = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
        }
        for (int i = 0; i < count; i++) {
            ViewHolder holder = holders.get(i);
            if (!holder.bound) {
                holder.bound = true;
                adapter.onBindViewHolder(holder, i);
            }
        }
    }

    private static int shortest(int[] bottoms) {
        int column = 0;
        for (int i = 1; i < bottoms.length; i++) {
            if (bottoms[i] < bottoms[column]) {
                column = i;
            }
        }
        return column;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        syncHolders();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int[] bottoms = new int[layout == null ? 1 : layout.spanCount()];
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / bottoms.length;
        int viewport = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean fixedHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT && fixedHeight) {
                // Example: a 1000 px tall list with 20 px padding top and bottom gives a viewport
                // of 960. A MATCH_PARENT item with 10 px margins on each side is then measured
                // exactly 940 px tall.
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, viewport - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            // Each item goes to the column whose stack is currently shortest, ties going to the
            // lowest index. onLayout repeats the same choice, so measuring and placing agree.
            bottoms[shortest(bottoms)] += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
        }
        int tallest = 0;
        for (int bottom : bottoms) {
            tallest = Math.max(tallest, bottom);
        }
        contentHeight = tallest + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] bottoms = new int[layout == null ? 1 : layout.spanCount()];
        int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / bottoms.length;
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int column = shortest(bottoms);
            int left = getPaddingLeft() + column * columnWidth + lp.leftMargin;
            int top = getPaddingTop() + bottoms[column] + lp.topMargin - scrollOffset;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            bottoms[column] += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    /** Moves the content up by dy (down if negative) within its range and tells the scroll listeners. */
    private int scrollVertically(int dy) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            scrollOffset = target;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(-consumed);
            }
            invalidate();
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, 0, consumed);
            }
        }
        return consumed;
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            scroller.forceFinished(true);
            removeCallbacks(settle);
        }
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(e.getY() - downY) > touchSlop) {
                    lastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(e.getY() - downY) > touchSlop) {
                    lastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int dy = (int) (lastY - e.getY());
                    scrollVertically(dy);
                    lastY -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, scrollOffset, 0, velocity, 0, 0, 0, maxScroll());
                        setScrollState(SCROLL_STATE_SETTLING);
                        postOnAnimation(settle);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Items without layout params get MATCH_PARENT width and WRAP_CONTENT height here, whereas
        // the library asks the layout manager for defaults.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any MarginLayoutParams is accepted here, whereas the library requires its own
        // RecyclerView.LayoutParams and the layout manager's approval.
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * An adapter reports changes only to the last RecyclerView it was set on, through this
         * single field, whereas the library's adapter notifies every observing RecyclerView.
         */
        RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            changed(0, Integer.MAX_VALUE);
        }

        public final void notifyItemChanged(int position) {
            changed(position, position + 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed(positionStart, positionStart + itemCount);
        }

        /** Items from positionStart on move, so all of them bind again. */
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            changed(positionStart, Integer.MAX_VALUE);
        }

        private void changed(int start, int end) {
            if (host != null) {
                host.markChanged(start, end);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        boolean bound;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int spanCount() {
            return 1;
        }

        public View findViewByPosition(int position) {
            if (recyclerView == null || position < 0 || position >= recyclerView.holders.size()) {
                return null;
            }
            return recyclerView.holders.get(position).itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
