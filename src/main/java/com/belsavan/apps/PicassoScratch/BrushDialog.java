package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/***
 * Picasso dialog for showing brush preview and size control.
 */
public class BrushDialog extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private String titleText;
    SketchView sizePreview;
    Button okButton, cancelButton;
    SeekBar sizeBar;
    FrameLayout sizeContainer;
    TextView sizeLabel;
    private static int minSize = 1;
    private int initialSize;
    int size;

    @Override
    /**
     * Applies the chosen size to the canvas on OK and closes the dialog.
     */
    public void onClick(View v) {
        PaintView pv = PicassoActivity.getCanvas();

        switch (v.getId()) {
            case R.id.okButtonBrush:
                pv.setPaintMode(false, 0);
                pv.setEraserSize(size);
                pv.clearStampMode();
                // Falls through to close the dialog.
            case R.id.cancelButtonBrush:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        Resources res = getResources();
        titleText = res.getString(R.string.brush_size);
        setContentView(R.layout.brush);
        
        BrushPaint brush = PicassoActivity.getCanvas().getBrush();
        initialSize = PicassoActivity.getCanvas().eraserSize;

        // Instance a new canvas for the brush preview area.
        sizePreview = new SketchView(this, 66);
        sizePreview.fillBackground(PicassoActivity.getCanvas().getBackgroundColor());

        // Get references to all the controls.
        okButton = (Button) findViewById(R.id.okButtonBrush);
        cancelButton = (Button) findViewById(R.id.cancelButtonBrush);
        sizeBar = (SeekBar) findViewById(R.id.seekBar2);
        sizeContainer = (FrameLayout) findViewById(R.id.brushSize);
        sizeLabel = (TextView) findViewById(R.id.title2);

        // Show the current size and wire up the buttons.
        sizeLabel.setText(titleText + " " + initialSize);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // Set up the size slider.
        sizeBar.setOnSeekBarChangeListener(this);
        sizePreview.setBrush(brush);
        sizeBar.setProgress(initialSize);

        sizeContainer.addView(sizePreview);
    }

    @Override
    /**
     * Listen for changes to the size bar and update the preview box and label
     * correspondingly.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress <= minSize) {
            sizeBar.setProgress(minSize);
            progress = minSize;
        }

        sizePreview.setStrokeSize(progress);
        size = progress;
        sizeLabel.setText(titleText + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
}
