/*
 * Builds a screen with a horizontal RecyclerView and a draggable bottom sheet, and drawing runs
 * edge to edge. onCreate wires everything: the root view is padded by system-bar insets, the sheet
 * is sized and given its states, and tapping the empty view closes the activity.
 */
package com.melririx.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util.ScreenUtils;

public class TestScrollActivity extends AppCompatActivity {
    private BottomSheetBehavior<View> bottomSheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so the content draws behind the system bars; the listener
        // below pads the root so nothing sits under them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_test_scroll);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), TestScrollActivity::applySystemBarsPadding);
        findViewById(R.id.ll_empty_view).setOnClickListener(this::onEmptyViewClick);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Horizontal and not reversed, so items run left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        LinearLayout bottomView = findViewById(R.id.ll_bottom_view);
        this.bottomSheetBehavior = BottomSheetBehavior.from(bottomView);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        // The sheet is asked to start hidden rather than at its peek height.
        this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        this.bottomSheetBehavior.setPeekHeight(dpToPx(88));
        // The sheet's height plus its 100 dp expanded offset fills the screen. With density 2 and
        // a 2000 px screen, the height is 1800 px and the top stops 200 px down.
        int sheetHeight = screenHeight - dpToPx(100);
        bottomView.getLayoutParams().height = sheetHeight;
        // Changing the height in the layout params alone does not re-measure the view, so a layout
        // pass is requested.
        bottomView.requestLayout();
        this.bottomSheetBehavior.setExpandedOffset(dpToPx(100));
        this.bottomSheetBehavior.setHalfExpandedRatio(0.5f);
        // With fitToContents off, the sheet uses the expanded offset and can rest half expanded at
        // the 0.5 ratio.
        this.bottomSheetBehavior.setFitToContents(false);
        this.bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    private int dpToPx(int dp) {
        // Scales by the display density, as the layout's dp do. With density 2, 88 dp gives 176 px.
        return ScreenUtils.dpToPx(this, dp);
    }

    private static WindowInsetsCompat applySystemBarsPadding(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // The insets are returned unconsumed, so child views still receive them.
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * Tapping the area outside the sheet closes the activity.
     */
    private void onEmptyViewClick(View view) {
        finish();
    }
}
