/*
 * Wraps one view's touch stream in a GestureDetector and passes each detector callback to a
 * protected hook that subclasses override, with defaults that do little beyond clicking the view
 * on a single tap. The view's touch listener is the entry point: it drops everything while
 * disabled, sends UP and CANCEL to onUp and onCancel itself, since the detector has no such
 * callbacks, and then feeds the event to the detector, whose result becomes the listener's return
 * value.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 控件的手势监听
 */
public class ViewGesture {

    /**
     * Read on every touch; when false the listener returns false, so the view's own touch handling
     * runs instead.
     */
    boolean isEnabled = true;

    private boolean enableDoubleTap = false;

    private boolean rightmostOnDown = false;

    @NonNull
    private View targetView;

    @NonNull
    private GestureDetector gestureDetector;

    protected ViewGesture(@NonNull View targetView) {
        this.targetView = targetView;
        // gestureListener is set by its field initializer, which Java runs before the constructor
        // body, so it is ready here.
        gestureDetector = new GestureDetector(targetView.getContext(), gestureListener);
        listenToTargetView();
    }

    protected void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    /**
     * 是否打开长按手势
     */
    protected void enableLongPress(boolean enable) {
        gestureDetector.setIsLongpressEnabled(enable);
    }

    /**
     * 是否打开双击监听
     * <p>
     * 特别注意：当启用双击时，onSingleTapUp只在单击确认(onSingleTapConfirmed)后触发
     */
    protected void enableDoubleTap(boolean enable) {
        this.enableDoubleTap = enable;
        if (!enable) {
            // Passing null removes double-tap detection, so single taps go back through the
            // detector's onSingleTapUp.
            gestureDetector.setOnDoubleTapListener(null);
        } else {
            gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(final MotionEvent e) {
                    // Null events are dropped here and throughout, since the hooks take @NonNull
                    // events.
                    if (e != null) {
                        return ViewGesture.this.onSingleTapUp(e);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(final MotionEvent e) {
                    if (e != null) {
                        return ViewGesture.this.onDoubleTap(e);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(final MotionEvent e) {
                    return false;
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void listenToTargetView() {
        if (targetView != null) {
            targetView.setOnTouchListener((view, event) -> {
                if (!isEnabled) {
                    return false;
                }

                // Masking off the pointer index bits lets a plain comparison with ACTION_UP and
                // ACTION_CANCEL work.
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_UP) {
                    ViewGesture.this.onUp(event);
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    ViewGesture.this.onCancel(event);
                }

                // The detector runs after onUp, so a subclass sees the UP in onUp before any tap
                // or fling callback from the same event.
                return gestureDetector.onTouchEvent(event);
            });
        }
    }

    @NonNull
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(final MotionEvent e) {
            if (e != null) {
                return ViewGesture.this.onDown(e);
            }
            return false;
        }

        @Override
        public void onShowPress(final MotionEvent e) {
            if (e != null) {
                ViewGesture.this.onShowPress(e);
            }
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            // 当有开启双击的情况下，不生效
            if (enableDoubleTap) {
                return false;
            }
            if (e != null) {
                return ViewGesture.this.onSingleTapUp(e);
            }
            return false;
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
                                final float distanceY) {
            // GestureDetector can give a null first event, for example when it never saw the DOWN,
            // so such scrolls and flings are not passed on.
            if (e1 != null && e2 != null) {
                return ViewGesture.this.onScroll(e1, e2, distanceX, distanceY);
            }
            return false;
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            if (e != null) {
                ViewGesture.this.onLongPress(e);
            }
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                               final float velocityY) {
            if (e1 != null && e2 != null) {
                return ViewGesture.this.onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }

    };

    /**
     * Returning true makes the detector report the DOWN as handled; the listener then returns true
     * and the view keeps getting the rest of the gesture.
     */
    protected boolean onDown(@NonNull final MotionEvent e) {
        return true;
    }

    protected void onShowPress(@NonNull final MotionEvent e) {
    }

    /**
     * Clicking the view lets its OnClickListener still fire even though this touch listener
     * consumes the touches.
     */
    protected boolean onSingleTapUp(@NonNull final MotionEvent event) {
        if (null != targetView) {
            targetView.performClick();
        }
        return true;
    }

    protected boolean onScroll(@NonNull final MotionEvent e1, @NonNull final MotionEvent e2, final float distanceX,
                               final float distanceY) {
        return false;
    }

    protected void onLongPress(@NonNull final MotionEvent e) {
    }

    protected boolean onFling(@NonNull final MotionEvent e1, @NonNull final MotionEvent e2, final float velocityX,
                              final float velocityY) {
        return false;
    }

    protected boolean onDoubleTap(@NonNull final MotionEvent e) {
        return false;
    }

    protected void onUp(@NonNull final MotionEvent e1) {
    }

    protected void onCancel(@NonNull final MotionEvent e1) {
    }

    @NonNull
    protected View getTargetView() {
        return targetView;
    }

    public void disallowIntercept(boolean isDisallow) {
        // Only a ViewGroup target can make the request, which also passes up to its parents; for
        // other views this does nothing.
        if (targetView instanceof ViewGroup) {
            ((ViewGroup) targetView).requestDisallowInterceptTouchEvent(isDisallow);
        }
    }

}
