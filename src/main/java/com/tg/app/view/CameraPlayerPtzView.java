/*
 * A PTZ direction overlay built from one central direction image and four arrow images, all
 * inflated from a single layout. direction(int, boolean) has two modes. The show mode clears
 * everything and leaves a single arrow visible. The other mode swaps the central image's picture
 * and shows it. Codes 1, 2, 3 and 6 select the up, down, left and right resources respectively.
 * hide() clears all five images. onConfigurationChanged moves the up and down arrows' margins to
 * match the screen orientation.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tg.app.R;
import com.zaldefen.view.PtzView;

public class CameraPlayerPtzView extends LinearLayout {

    private ImageView directionImage;

    private ImageView downArrow;

    private ImageView upArrow;

    private ImageView leftArrow;

    private ImageView rightArrow;


    public CameraPlayerPtzView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_ptz, this);
        directionImage = view.findViewById(R.id.camera_player_ptz_direction);
        downArrow = view.findViewById(R.id.camera_player_ptz_direction_down);
        upArrow = view.findViewById(R.id.camera_player_ptz_direction_up);
        leftArrow = view.findViewById(R.id.camera_player_ptz_direction_left);
        rightArrow = view.findViewById(R.id.camera_player_ptz_direction_right);
    }


    /**
     * With show true, all five images are set to GONE first, so only the arrow for this call stays
     * visible; any code other than 1, 2, 3 or 6 leaves everything hidden. With show false, the
     * arrows are left untouched. The central image keeps its old picture for an unmatched code but
     * is still shown. Example: direction(6, true) leaves only the right arrow visible, while
     * direction(6, false) sets the right-direction picture on the central image and shows it.
     */
    public void direction(final int direction, boolean show) {
        if (show) {
            directionImage.setVisibility(GONE);
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
            upArrow.setVisibility(GONE);
            downArrow.setVisibility(GONE);
            if (direction == PtzView.PTZ_LEFT) {
                leftArrow.setVisibility(VISIBLE);
            } else if (direction == PtzView.PTZ_RIGHT) {
                rightArrow.setVisibility(VISIBLE);
            } else if (direction == PtzView.PTZ_DOWN) {
                downArrow.setVisibility(VISIBLE);
            } else if (direction == PtzView.PTZ_UP) {
                upArrow.setVisibility(VISIBLE);
            }
        } else {
            if (direction == PtzView.PTZ_LEFT) {
                directionImage.setImageResource(R.mipmap.camera_player_ptz_direction_left);
            } else if (direction == PtzView.PTZ_RIGHT) {
                directionImage.setImageResource(R.mipmap.camera_player_ptz_direction_right);
            } else if (direction == PtzView.PTZ_DOWN) {
                directionImage.setImageResource(R.mipmap.camera_player_ptz_direction_down);
            } else if (direction == PtzView.PTZ_UP) {
                directionImage.setImageResource(R.mipmap.camera_player_ptz_direction_up);
            }
            directionImage.setVisibility(VISIBLE);
        }
    }


    /**
     * This hides only the five images; the container view keeps its own visibility.
     */
    public void hide() {
        directionImage.setVisibility(GONE);
        downArrow.setVisibility(GONE);
        upArrow.setVisibility(GONE);
        leftArrow.setVisibility(GONE);
        rightArrow.setVisibility(GONE);
    }


    /**
     * Portrait uses camera_player_ptz_direction_margin, and every other orientation, including
     * undefined, uses the _land dimension. getDimension returns pixels as a float, and the int
     * cast truncates it. The casts assume the arrows' parent in the inflated layout is a
     * ConstraintLayout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            float margin = getResources().getDimension(R.dimen.camera_player_ptz_direction_margin);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) upArrow.getLayoutParams();
            layoutParams.topMargin = (int) margin;
            // Writing the modified params back with setLayoutParams makes the view lay out again
            // with the new margin.
            upArrow.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams) downArrow.getLayoutParams();
            layoutParams.bottomMargin = (int) margin;
            downArrow.setLayoutParams(layoutParams);
        } else {
            float margin = getResources().getDimension(R.dimen.camera_player_ptz_direction_margin_land);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) upArrow.getLayoutParams();
            layoutParams.topMargin = (int) margin;
            upArrow.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams) downArrow.getLayoutParams();
            layoutParams.bottomMargin = (int) margin;
            downArrow.setLayoutParams(layoutParams);
        }
    }

    /**
     * Like the other constructors, this one calls initView, so the image fields are always set
     * after construction.
     */
    public CameraPlayerPtzView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerPtzView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
