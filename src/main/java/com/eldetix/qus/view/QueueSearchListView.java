/*
 * Animates one row of a list of queue-search cards as it expands or collapses, moving the other
 * visible rows out of the way or back in. The adapter triggers this through onExpand, and
 * animationStarted lets only one animation run at a time. Each path records every visible child's
 * top and bottom, changes the clicked row, and then runs a two-pass pre-draw listener. The first
 * pass computes the top and bottom shifts into mTranslate and requests a layout. The second pass
 * puts the children back at their old bounds and animates them to the new ones. Views that the
 * expand relayout detaches are drawn by hand in dispatchDraw until the animation ends.
 */
package com.eldetix.qus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.adapters.QueueSearchAdapter;
import com.eldetix.qus.model.QueueSearchMusicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueueSearchListView extends ListView implements QueueSearchAdapter.QueueSearchExpandingListener {
    /**
     * Switches between the first and second pass of whichever pre-draw listener is active. The
     * second pass resets it to false before removing the listener, so the next animation starts at
     * pass one.
     */
    private boolean mShouldRemoveObserver = false;
    /**
     * Holds the views that the expand relayout detached from the list but that still animate.
     * dispatchDraw paints them, and the list is cleared when the expand animation ends.
     */
    private List<View> mViewsToDraw = new ArrayList<>();
    /**
     * Holds the pair {top shift, bottom shift}, written in the first pre-draw pass and read in the
     * second.
     */
    private int[] mTranslate;
    /**
     * Set when onExpand starts an animation and cleared only in an animation end listener. While
     * it is set, calls to onExpand are dropped, not queued.
     */
    private boolean animationStarted = false;

    public QueueSearchListView(Context context) {
        super(context);
    }

    public QueueSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueueSearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onExpand(View view, boolean isExtended, int roundedVal, QueueSearchMusicItem model) {
        // isExtended is the row's current state, so false leads to expanding and true to
        // collapsing.
        if (!animationStarted) {
            animationStarted = true;
            if (!isExtended) {
                expandView(view, roundedVal);
            } else {
                collapseView(view, roundedVal, model);
            }
        }
    }

    /**
     * Splits a height change yDelta into an upward move of the row's top (index 0) and a downward
     * move of its bottom (index 1). By default the top stays put and the bottom takes the whole
     * change. When a shift is adjusted, the two still add up to yDelta.
     */
    private int[] getTopAndBottomTranslations(int top, int bottom, int yDelta, boolean isExpanding) {
        int yTranslateTop;
        int yTranslateBottom;
        yTranslateTop = 0;
        yTranslateBottom = yDelta;
        // Calculate the translateYTop and translateYBottom
        int height = bottom - top;

        if (isExpanding) {
            // If the row starts above the list's top edge, the top shift equals top, which is
            // negative. Its top is then animated down to 0 and the bottom takes the rest.
            boolean overTop = top < 0;
            boolean belowBottom = top + height + yDelta > getHeight();
            if (overTop) {
                yTranslateTop = top;
                yTranslateBottom = yDelta - yTranslateTop;
            } else if (belowBottom) {
                // Gives the amount by which the grown row would run past the list. For example,
                // with a list height of 1000, top 700, height 200 and yDelta 300, the overrun is
                // 200. The top rises by 200 to 500 and the bottom falls by 100 to 1000.
                int delta = top + height + yDelta - getHeight();
                // If rising by the full overrun would push the top above 0, the top rises only as
                // far as 0.
                yTranslateTop = top - delta < 0 ? top : delta;
                yTranslateBottom = yDelta - yTranslateTop;
            }
        } else {
            int offset = computeVerticalScrollOffset();
            int range = computeVerticalScrollRange();
            int extent = computeVerticalScrollExtent();

            int remaining = range - offset - extent;
            boolean collapsingWouldCauseRemaining = yTranslateBottom > remaining;
            boolean isCellCompletelyDissapearing = bottom - yTranslateBottom < 0;
            if (collapsingWouldCauseRemaining) {
                yTranslateTop = yTranslateBottom - remaining;
                yTranslateBottom = yDelta - yTranslateTop;
            } else if (isCellCompletelyDissapearing) {
                yTranslateBottom = bottom;
                yTranslateTop = yDelta - yTranslateBottom;
            }
        }

        return new int[]{yTranslateTop, yTranslateBottom};
    }

    private void expandView(final View view, int roundedVal) {
        // The item is read before anything changes, because the end listener marks it as extended.
        final QueueSearchMusicItem viewObject = (QueueSearchMusicItem) getItemAtPosition(getPositionForView(view));
        final int oldTop = view.getTop();
        final int oldBottom = view.getBottom();

        // Build auxilary data structures
        final HashMap<View, int[]> oldCoordinates = new HashMap<>();
        // Bounds are recorded before the row becomes taller, because the next layout moves every
        // child. Transient state keeps the list from recycling a view while it animates.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            v.setHasTransientState(true);
            oldCoordinates.put(v, new int[]{v.getTop(), v.getBottom()});
        }

        View extendedLayout = view.findViewById(R.id.big_expanding_view);
        extendedLayout = view.findViewById(R.id.big_expanding_view);
        // Showing these sections makes the row taller at the next layout.
        extendedLayout.setVisibility(VISIBLE);
        view.findViewById(R.id.ll_queue_search_expanding_view).setVisibility(VISIBLE);

        final ViewTreeObserver observer = QueueSearchListView.this.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // First pass: the layout already shows the row fully expanded.
                if (!mShouldRemoveObserver) {
                    mShouldRemoveObserver = true;
                    int newTop2 = view.getTop();
                    int newBottom2 = view.getBottom();
                    // Growth of the row's height. For example, a row that was 100 tall and is now
                    // 400 gives 300.
                    int delta = newBottom2 - newTop2 - (oldBottom - oldTop);
                    mTranslate = getTopAndBottomTranslations(oldTop, oldBottom, delta, true);
                    /* Adjust scroll position when expanding */
                    int currentTop = view.getTop();
                    // Where the row's top should end up once the animation is done.
                    int futureTop = oldTop - mTranslate[0];
                    int topChildTop = getChildAt(0).getTop();
                    int pos = getFirstVisiblePosition();
                    // How far the list must scroll so that the row lands at futureTop.
                    int offsetFromTop = currentTop - futureTop;

                    /* Decide which child is actually the offset from */
                    int childCount = getChildCount();
                    int i;
                    // Walks the children from the top, taking off each one's visible height
                    // (clipped at y = 0) and moving on one adapter position, until the rest fits
                    // inside a child. For example, offset 250 with visible heights 120 and 200
                    // stops at the second child with 130 left.
                    for (i = 0; i < childCount; ++i) {
                        View child = getChildAt(i);
                        int actualHeight = child.getBottom() - Math.max(0, child.getTop());
                        int offset = offsetFromTop - actualHeight;
                        if (offset <= 0) {
                            break;
                        } else {
                            ++pos;
                            offsetFromTop = offset;
                        }
                    }

                    // Once a whole child has been passed over, the new first item starts flush
                    // with the top, so the old partial top no longer applies.
                    if (i > 0) {
                        topChildTop = 0;
                    }

                    // Scrolls so that item pos sits at y = topChildTop - offsetFromTop, and the
                    // expanded row lands at futureTop.
                    setSelectionFromTop(pos, topChildTop - offsetFromTop);

                    requestLayout();
                    // Returning false skips drawing this in-between frame, and the requested
                    // layout brings on the second pass.
                    return false;
                } else {
                    mShouldRemoveObserver = false;
                    observer.removeOnPreDrawListener(this);
                    int yTranslateTop = mTranslate[0];
                    int yTranslateBottom = mTranslate[1];
                    ArrayList<Animator> animations = new ArrayList<Animator>();
                    // Animate sliding
                    int clickedIndex = indexOfChild(view);
                    // Goes over the recorded views, including any the relayout detached, and sets
                    // each back to its old bounds so the animation starts from the pre-expand
                    // layout.
                    for (View v : oldCoordinates.keySet()) {
                        final int[] oldData = oldCoordinates.get(v);
                        // Change the position to the OLD position (before the expand was made)
                        // so as to animate it in the next block

                        int i = 0;
                        v.setTop(oldData[i]);
                        i++;
                        v.setBottom(oldData[i]);

                        // Add the views to the drawing layer if they've been detached but are
                        // about to be animated
                        if (v.getParent() == null) {
                            mViewsToDraw.add(v);
                            animations.add(getAnimation(v, oldData[0] < oldTop ? -yTranslateTop : yTranslateBottom, oldData[0] < oldTop ? -yTranslateTop : yTranslateBottom));
                        } else {
                            // Otherwise just add an animation
                            int currentIndex = indexOfChild(v);
                            if (v != view) {
                                // Rows after the clicked one move down by the bottom shift, and
                                // rows before it move up by the top shift.
                                int correctTranslationTravel = currentIndex > clickedIndex ? yTranslateBottom : -yTranslateTop;
                                animations.add(getAnimation(v, correctTranslationTravel, correctTranslationTravel));
                            }
                            // Attached views give up transient state here. Detached ones keep it
                            // until the animation ends.
                            v.setHasTransientState(false);
                        }
                    }
                    // Animate the expanding view to top, bottom
                    animations.add(getAnimation(view, -yTranslateTop, yTranslateBottom));

                    // Animate the expanding layout's alpha
                    animations.add(ObjectAnimator.ofFloat(view.findViewById(R.id.big_expanding_view), View.ALPHA, 0f, 1f));

                    TextView tvDrowpdown = ((TextView) view.findViewById(R.id.btn_queue_search_dropdown));
                    tvDrowpdown.setText(getContext().getResources().getString(R.string.queue_search_dropdown_less));
                    tvDrowpdown.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.selector_search_and_queue_less), null);

                    //Hide the results number
                    view.findViewById(R.id.tv_queue_search_results_number).setVisibility(GONE);
                    view.findViewById(R.id.tv_queue_search_line_title).setVisibility(GONE);

                    if (roundedVal == 0) {
                        view.findViewById(R.id.iv_queue_search_icon_unlikend).setVisibility(GONE);
                    }

                    // The list stays disabled and unclickable until the animation ends, so no
                    // other tap can change the layout while it moves.
                    QueueSearchListView.this.setEnabled(false);
                    QueueSearchListView.this.setClickable(false);

                    AnimatorSet s = new AnimatorSet();
                    s.playTogether(animations);
                    s.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewObject.setViewExtended(true);
                            QueueSearchListView.this.setEnabled(true);
                            QueueSearchListView.this.setClickable(true);
                            if (mViewsToDraw.size() > 0) {
                                for (View v : mViewsToDraw) {
                                    v.setHasTransientState(false);
                                }
                            }
                            mViewsToDraw.clear();
                            animationStarted = false;
                        }
                    });
                    s.start();

                    // Returning true lets this frame draw the animation's first state.
                    return true;
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Draw any views that might be out of bounds
        if (mViewsToDraw.size() != 0) {
            for (View v : mViewsToDraw) {
                // get correct translations
                canvas.translate(0, v.getTop());
                v.draw(canvas);
                canvas.translate(0, -v.getTop());
            }
        }
    }

    private void collapseView(final View view, int roundedVal, final QueueSearchMusicItem item) {
        // The item is read now, and the end listener marks it as no longer extended.
        final QueueSearchMusicItem viewObject = (QueueSearchMusicItem) getItemAtPosition(getPositionForView(view));
        view.getTop();
        view.getBottom();


        // Build auxilary data structures
        final HashMap<View, int[]> oldCoordinates = new HashMap<>();
        // Records bounds and marks transient state, the same way as the expand path.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            v.setHasTransientState(true);
            oldCoordinates.put(v, new int[]{v.getTop(), v.getBottom()});
        }

        // The row gets height 0 for the next layout. The end listener sets it back to
        // WRAP_CONTENT.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        final ViewTreeObserver observer = QueueSearchListView.this.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (!mShouldRemoveObserver) {
                    mShouldRemoveObserver = true;

                    mTranslate = new int[2];
                    mTranslate[0] = 0;
                    // The top stays put and the bottom rises by the measured height minus the
                    // collapsed card height. For example, 600 - 200 gives 400.
                    mTranslate[1] = view.getMeasuredHeight() - QueueSearchListView.this.getContext().getResources().getDimensionPixelSize(R.dimen.queue_search_card_not_expanded_height);
                    QueueSearchListView.this.requestLayout();
                    return false;
                }
                mShouldRemoveObserver = false;
                observer.removeOnPreDrawListener(this);
                int yTranslateTop = mTranslate[0];
                int yTranslateBottom = mTranslate[1];

                int clickedIndex = indexOfChild(view);

                int childCount = QueueSearchListView.this.getChildCount();
                // Children that were recorded get their old bounds back. Children that only
                // appeared in this layout are offset by the travel in their direction, so they
                // start out of place and slide in.
                for (int i = 0; i < childCount; ++i) {
                    View v = QueueSearchListView.this.getChildAt(i);
                    final int[] oldData = oldCoordinates.get(v);
                    if (oldData != null) {
                        v.setTop(oldData[0]);
                        v.setBottom(oldData[1]);
                        v.setHasTransientState(false);
                    } else {
                        int currentIndex = indexOfChild(v);
                        int correctTranslationTravel = currentIndex > clickedIndex ? yTranslateBottom : -yTranslateTop;
                        v.setTop(v.getTop() + correctTranslationTravel);
                        v.setBottom(v.getBottom() + correctTranslationTravel);
                    }
                }

                final View expandingLayout = view.findViewById(R.id.big_expanding_view);

                ArrayList<Animator> animations = new ArrayList<Animator>();

                for (int i = 0; i < childCount; ++i) {
                    View v = QueueSearchListView.this.getChildAt(i);
                    if (v != view) {
                        // Rows below the clicked one move up by the bottom shift. The directions
                        // are reversed from the expand path.
                        float correctTranslationTravel = i > clickedIndex ? -yTranslateBottom : yTranslateTop;
                        animations.add(getAnimation(v, correctTranslationTravel, correctTranslationTravel));
                    }
                }

                // The clicked row's bottom rises by yTranslateBottom.
                animations.add(getAnimation(view, yTranslateTop, -yTranslateBottom));

                animations.add(ObjectAnimator.ofFloat(expandingLayout, View.ALPHA, 1f, 0f));

                TextView tvDrowpdown = ((TextView) view.findViewById(R.id.btn_queue_search_dropdown));
                tvDrowpdown.setText("");
                tvDrowpdown.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.selector_search_and_queue_dropdown), null);

                // When roundedVal is 0, only the unlinked icon comes back, and only if the item is
                // not linked. Otherwise the title and result count are shown again.
                if (roundedVal == 0) {
                    if (!item.isLinked()) {
                        view.findViewById(R.id.iv_queue_search_icon_unlikend).setVisibility(VISIBLE);
                    }
                } else {
                    view.findViewById(R.id.tv_queue_search_line_title).setVisibility(VISIBLE);
                    TextView resultNumberTV = (TextView) view.findViewById(R.id.tv_queue_search_results_number);
                    resultNumberTV.setTextAppearance(getContext(), R.style.QueueSearchResultNumber);
                    String approxStr = getContext().getResources().getString(R.string.search_result_approximate_nb);
                    // The plural form is picked from the real count. The text shows the number up
                    // to 100 and the approximate string above it, so 37 gives "37" and 250 gives
                    // the approximate text.
                    String baseStr = getContext().getResources().getQuantityString(R.plurals.queue_search_results_number, item.getTotalResultCount(), (item.getTotalResultCount() <= 100 ? "" + item.getTotalResultCount() : approxStr));
                    resultNumberTV.setText(baseStr);
                    resultNumberTV.setVisibility(VISIBLE);
                }

                QueueSearchListView.this.setEnabled(false);
                QueueSearchListView.this.setClickable(false);

                AnimatorSet s = new AnimatorSet();
                s.playTogether(animations);
                s.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        expandingLayout.setVisibility(GONE);
                        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        viewObject.setViewExtended(false);
                        QueueSearchListView.this.setEnabled(true);
                        QueueSearchListView.this.setClickable(true);
                        // Alpha is set back to 1 so the hidden layout is not left transparent.
                        expandingLayout.setAlpha(1);
                        animationStarted = false;
                    }
                });
                s.start();

                return true;
            }
        });
    }

    /**
     * Animates the "top" and "bottom" int properties from the view's current bounds to those
     * bounds plus each travel, using the view's setTop and setBottom. The casts to int drop
     * fractions, so top 100 with travelUp -50.0 ends at 50.
     */
    private Animator getAnimation(View v, float travelUp, float travelDown) {
        int oldTop = v.getTop();
        int oldBottom = v.getBottom();
        int lastTop = (int) (oldTop + travelUp);
        int lastBottom = (int) (oldBottom + travelDown);
        PropertyValuesHolder translationTop = PropertyValuesHolder.ofInt("top", oldTop, lastTop);
        PropertyValuesHolder translationBottom = PropertyValuesHolder.ofInt("bottom", oldBottom, lastBottom);
        return ObjectAnimator.ofPropertyValuesHolder(v, translationTop, translationBottom);
    }
}
