// Replaces the outside library com.github.ivbaranov.mfb (the served 0.1.5 lacks members the code
// calls): an ImageView showing a favourite or a not-favourite drawable; a tap toggles it, with a
// small bounce when animation is on, and tells the OnFavoriteChangeListener.
package com.github.ivbaranov.mfb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class MaterialFavoriteButton extends AppCompatImageView {

    public interface OnFavoriteChangeListener {
        void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite);
    }

    private static final int ANIMATION_DURATION = 300;

    private boolean favorite;
    private boolean animateFavorite = true;
    private Drawable mFavoriteDrawable;
    private Drawable mNotFavoriteDrawable;
    private OnFavoriteChangeListener onFavoriteChangeListener;

    public MaterialFavoriteButton(Context context) {
        this(context, null);
    }

    public MaterialFavoriteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialFavoriteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** Sets the state, animating if asked, and tells the listener when it changed. */
    public void setFavorite(boolean favorite) {
        if (this.favorite == favorite) {
            return;
        }
        this.favorite = favorite;
        setDrawable();
        if (animateFavorite) {
            bounce();
        }
        if (onFavoriteChangeListener != null) {
            onFavoriteChangeListener.onFavoriteChanged(this, favorite);
        }
    }

    /** Sets the state and the drawable only: no animation, no listener call. */
    public void setFavoriteWithoutListener(boolean favorite) {
        this.favorite = favorite;
        setDrawable();
    }

    public void toggleFavorite() {
        setFavorite(!favorite);
    }

    public void setAnimateFavorite(boolean animateFavorite) {
        this.animateFavorite = animateFavorite;
    }

    public void setOnFavoriteChangeListener(OnFavoriteChangeListener listener) {
        this.onFavoriteChangeListener = listener;
    }

    public void setmFavoriteDrawable(Drawable drawable) {
        this.mFavoriteDrawable = drawable;
        if (favorite) {
            setDrawable();
        }
    }

    public void setmNotFavoriteDrawable(Drawable drawable) {
        this.mNotFavoriteDrawable = drawable;
        if (!favorite) {
            setDrawable();
        }
    }

    /** Shows the drawable of the current state. */
    public void setDrawable() {
        setImageDrawable(favorite ? mFavoriteDrawable : mNotFavoriteDrawable);
    }

    private void bounce() {
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).start();
    }
}
