package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/***
 * Picasso dialog for showing eraser preview and size control.
 */
public class EraserDialog extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private String labelText;
    SketchView eraserView;
    Button okButton, cancelButton, clearButton;
    SeekBar sizeBar;
    FrameLayout sizeContainer;
    TextView sizeLabel;
    private int eraserSize;

    @Override
    /**
     * Pass back the size if this was a resize and the clear command if the clear button was hit.
     */
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.okButtonErase:
                intent.putExtra(PicassoActivity.ERASER_SIZE, eraserSize);
                break;
            case R.id.clearButtonErase:
                intent.putExtra(PicassoActivity.ERASER_SIZE, 0);
                break;
        }

        // Always reported as a success; cancel simply carries no size.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        Resources res = getResources();
        labelText = res.getString(R.string.eraser_size);
        setContentView(R.layout.erase);
        
        eraserSize = PicassoActivity.getCanvas().eraserSize;

        // Get references to all the controls.
        okButton = (Button) findViewById(R.id.okButtonErase);
        cancelButton = (Button) findViewById(R.id.cancelButtonErase);
        clearButton = (Button) findViewById(R.id.clearButtonErase);
        sizeBar = (SeekBar) findViewById(R.id.seekBar1);
        sizeBar.setProgress(eraserSize);

        sizeContainer = (FrameLayout) findViewById(R.id.eraseSize);
        sizeLabel = (TextView) findViewById(R.id.title);
        sizeLabel.setText(labelText + " " + eraserSize);

        // Wire up the buttons and the size slider.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        sizeBar.setOnSeekBarChangeListener(this);

        // Instance a new canvas for the eraser preview area.
        eraserView = new SketchView(this, 55);
        sizeContainer.addView(eraserView);
    }

    @Override
    /**
     * Listen for changes to the size bar and update the preview box and label
     * correspondingly.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress <= 1) {
            sizeBar.setProgress(1);
            progress = 1;
        }
        eraserView.setStrokeSize(progress);
        this.eraserSize = progress;
        sizeLabel.setText(labelText + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
