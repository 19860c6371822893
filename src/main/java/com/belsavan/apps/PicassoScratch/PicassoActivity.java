package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public class PicassoActivity extends Activity implements View.OnClickListener {
	
	static PaintView canvas;
    ImageView scratchImage;
    private ImageView bgButton;
    private ImageView brushButton;
    private ImageView stampButton;
    private ImageView eraserButton;
    private ImageView clearButton;
    private ImageView listButton;
    private Uri imageUri;

    View canvasContainer;
    String imagePath = "";
    
    protected static int width = 480;
    protected static int height = 854;
    
    static int loadSource;
    
    static String sharedImagePath = null;
    
    static HashMap<String, Object> bgColorMap = new HashMap<String, Object>();

    /**
     * This clears the image path that is references for sharing.
     * Used mainly when the scratch drawing is done.
     */
    public static void clearSharedImagePath() {
        sharedImagePath = null;
    }
      
    /**
     * This loads the image into the scratch view screen.
     */
    private void loadImage(String filePath) {
        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        bitopt.inJustDecodeBounds = true;
        Bitmap loadedBitmap = BitmapFactory.decodeFile(filePath, bitopt);
        
        // Adjust scale to fit the image. First determine if the image width exceeds the display view.
        int bitmapWidth = bitopt.outWidth;
        int bitmapHeight = bitopt.outHeight;
        
        int displayWidth = canvasContainer.getWidth();
        int displayHeight = canvasContainer.getHeight();
        float scale = 1;
        
        // Double the sample size until half the image width no longer exceeds the view.
        int sampleSize = 1;
        while (bitmapWidth/2 > displayWidth) {
            bitmapHeight /= 2;
            bitmapWidth /= 2;
            sampleSize *= 2;
        }
        
        // Determine which dimension of the image to use to scale the scratch view.
        // A landscape image is rotated in order to make the most use of the scratch view.
        int rotation = 0;
        if (bitmapWidth > bitmapHeight) {
            scale = (float)displayHeight/bitmapWidth;
            rotation = 90;
        } else {
            scale = (float)displayHeight/bitmapHeight;
        }
    
        // We now have the information we need to load the image.
        bitopt.inJustDecodeBounds = false;
        bitopt.inDither = false;
        bitopt.inSampleSize = sampleSize;
        bitopt.inScaled = false;
        bitopt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        loadedBitmap = BitmapFactory.decodeFile(filePath, bitopt);
        // A file that is no image leaves the scratch view as it is.
        if (loadedBitmap == null) {
            return;
        }
        
        // This scales the image so that it fits the surface.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        
        // This creates the rotated and scaled resultant bitmap.
        loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                loadedBitmap.getHeight(), matrix, true);
        scratchImage.setImageBitmap(loadedBitmap);
        canvas.stashPaths();
        
    }

    static PaintView getCanvas() {
        return canvas;
    }
            
    /**
     * This merges the drawing onto the background image, saves it and returns its file URL.
     * A toast announces the save before it starts.
     */
     final String saveImage() {
        Toast.makeText(this, getResources().getString(R.string.save_start), Toast.LENGTH_SHORT).show();
        canvas.destroyDrawingCache();
        Bitmap bitmap = canvas.getDrawingCache();

        scratchImage.buildDrawingCache();
        Bitmap back = scratchImage.getDrawingCache();

        // Create a bitmap that is the size of the drawing and which matches its configuration.
        Bitmap target = Bitmap.createBitmap(back.getWidth(), back.getHeight(), back.getConfig());
        Canvas cavasTmp = new Canvas(target); 
        // Put the image in as the background.
        cavasTmp.drawBitmap(back, new Matrix(), null);

        // Get the actual drawing.
        cavasTmp.drawBitmap(bitmap, 0, 0, null);

        String path = ImageStorage.saveBitmap(this, target);
        return ImageStorage.toFileUrl(path);
    }

     /**
      * This shares the last saved image, saving the drawing first if needed.
      */
    private void shareImage() {
        String title = getResources().getString(R.string.subject);

        // Share the saved image if the application has been saved for the current drawing.
        String fileURI = sharedImagePath != null ? sharedImagePath : saveImage();

        // Generate the sharing intent.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileURI));
        startActivity(Intent.createChooser(share, getString(R.string.share_dialog)));
    }

    /**
     * This opens up the gallery to pick an image.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
        intent.setType("image/*"); 
        Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.select_load));  
        startActivityForResult(chooser, 3);
    }

    /**
     * This option interprets the intend value per the activity that was launched.
     */
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(intent != null){                                                                 
            if (resultCode == RESULT_OK) {                                      
                switch (requestCode) {
                    case 3:
                        imageUri = intent.getData();
                        String copyUri = imageUri.toString();
                        
                        String copyPath;
                        
                        if (BackgroundImages.usesFileUris()) {
                            copyPath = copyUri.substring(7).replace("%20", " ");
                        } else {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(imageUri, filePathColumn, null, null, null);
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            copyPath = cursor.getString(columnIndex);
                        }
                        
                        imagePath = copyPath;
                        loadImage(imagePath);
                        
                        // Check to see if the gallery image is a file URI to a copy in this app's cache
                        // and if so, delete it (and the folder if it fell empty); the user's own photos stay.
                        if (BackgroundImages.usesFileUris() && getCacheDir().equals(new File(imagePath).getParentFile())) {
                            File file = new File(imagePath);
                            String parentpath = file.getParent();                   
                            file.delete();
                            
                            File parentDir = new File(parentpath);
                            String[] fileList = parentDir.list();                    
                            if (fileList != null && fileList.length == 0) {      
                                parentDir.delete();
                            }
                        }
                        break;   
                    case PicassoActivity.ERASER_RESULT:
                        int brushSize = intent.getIntExtra(PicassoActivity.ERASER_SIZE, -1);
                        
                        if (brushSize > 0) {
                            if (!canvas.hasNoPaths()) {
                                canvas.setPaintMode(true, brushSize);
                            }
                        } else if (brushSize == 0) {
                            canvas.stashPaths();
                        }
                            
                        canvas.clearStampMode();
                        break;
                    case 30:
                        bgColorMap = (HashMap) getSharedPreferences("bgColorMap", Context.MODE_PRIVATE).getAll();
                        String fileName = intent.getStringExtra("fileName");
                        imagePath = ImageStorage.buildFilePath(this, fileName);
                        if (bgColorMap.containsKey(fileName)) {
                            ((Integer) bgColorMap.get(fileName)).intValue();
                        }
                        loadImage(imagePath); 
                        break;
                    case 40:
                        // Default to load from picasso itself.
                        loadSource = intent.getIntExtra("loadFrom", 11);
                        
                        if (loadSource == 11) {
                            // Start the activity
                            Intent myIntent = new Intent(this, LoadGridActivity.class);
                            startActivityForResult(myIntent, 30);
                        } else { 
                            // Do intent to load from gallery.
                            pickImageFromGallery();
                        }
                        
                        MyListActivity.clearLoadMode();
                        break;
                    case PicassoActivity.BG_RESULT:
                        int bgResId = intent.getIntExtra("bg_selected", R.drawable.bg_13);
                        scratchImage.setImageResource(bgResId);
                        canvas.stashPaths();
                        break;
                    case PicassoActivity.SAVE_RESULT:
                        int action = intent.getIntExtra("saveOrShare", 0);
                        
                        if (action > 0) {
                            shareImage();
                        } else {
                            saveImage();
                        }
                        
                        break;
                    case PicassoActivity.STAMP_RESULT:
                        int stampSelected = intent.getIntExtra("com.belsavan.apps.Picasso.FromStampDialog", -1);
                        float stampScale = intent.getFloatExtra("com.belsavan.apps.Picasso.FromStampDialog.scale", 1.0f);
                        canvas.setStamp(stampSelected, stampScale);
                        break;
                    default:
                        break;
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
         }                                                                                                                           
    }
    
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.exit))
               .setCancelable(false)
               .setPositiveButton(getResources().getString(R.string.dialog_save), new ResetAndExitListener(this))
               .setNeutralButton(getResources().getString(R.string.dialog_exit), new ExitListener(this))
               .setNegativeButton(getResources().getString(R.string.dialog_cancel), new CancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    public void onClick(View v) {
        // Reset any transfer modes each time the buttons are touched.
        canvas.resetXfermode();
        canvas.resetAlpha();
        canvas.resetClearMode();
        
        switch (v.getId()) {
            case R.id.button0:
                Toast toast = Toast.makeText(this, getResources().getString(R.string.scratch_bg_toast), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, toast.getXOffset()/2, 70);
                toast.show();
                Intent bgIntent = new Intent(this, ImageSwitcher1.class);
                startActivityForResult(bgIntent, PicassoActivity.BG_RESULT);
                break;
            case R.id.button1:
                canvas.openToolDialog(20);
                break;
            case R.id.button2:
                canvas.openToolDialog(PicassoActivity.STAMP_RESULT);
                break;
            case R.id.button3:
                canvas.openToolDialog(PicassoActivity.ERASER_RESULT);
                break;
            case R.id.button4:
                canvas.undo();
                break;
           case R.id.button5:
                Intent intent = new Intent(this, MyListActivity.class);
                MyListActivity.setSaveMode();
                startActivityForResult(intent, PicassoActivity.SAVE_RESULT);
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        WindowManager w = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();
        height = d.getHeight();
        width = d.getWidth();
        
        // App exception catch
        com.a.a.f.a(this, getResources().getString(R.string.api_key_bug));
        
        //This portion is dedicated to the first time app rate dialog option
        SharedPreferences prefsRate = getSharedPreferences("apprater", Context.MODE_PRIVATE);
        boolean dontShowAgain = prefsRate.getBoolean("dontshowagain", false);
        if (!dontShowAgain) {
             SharedPreferences.Editor editor = prefsRate.edit();
             
             // Increment launch counter
             long launch_count = prefsRate.getLong("launch_count", 0) + 1;
             editor.putLong("launch_count", launch_count);

             // Get date of first launch
             Long date_firstLaunch = prefsRate.getLong("date_firstlaunch", 0);
             if (date_firstLaunch == 0) {
                 date_firstLaunch = System.currentTimeMillis();
                 editor.putLong("date_firstlaunch", date_firstLaunch);
             }

             // Wait at least 7 launches and 3 days (259200000 ms) before opening
             if (launch_count >= 7 && System.currentTimeMillis() >= date_firstLaunch + 259200000) {
                 Dialog dialog = new Dialog(this);
                 dialog.setTitle(getResources().getString(R.string.rate_dialog_title));

                 LinearLayout ll = new LinearLayout(this);
                 ll.setOrientation(LinearLayout.VERTICAL);

                 TextView tv = new TextView(this);
                 tv.setText(getResources().getString(R.string.rate_dialog_text));
                 tv.setWidth(width/2);
                 tv.setPadding(4, 0, 4, 10);
                 ll.addView(tv);

                 Button b1 = new Button(this);
                 b1.setText(getResources().getString(R.string.rate_picasso));
                 b1.setOnClickListener(new MarketLinkListener(this, dialog));
                 ll.addView(b1);

                 Button b2 = new Button(this);
                 b2.setText(getResources().getString(R.string.rate_remind_me));
                 b2.setOnClickListener(new DismissListener(dialog));
                 ll.addView(b2);

                 Button b3 = new Button(this);
                 b3.setText(getResources().getString(R.string.rate_no_thanks));
                 b3.setOnClickListener(new DontShowAgainListener(editor, dialog));
                 ll.addView(b3);
             
                 dialog.setContentView(ll);        
                 dialog.show();                                                     
             }
             
             editor.commit();
        }
        
        // This portion shows the update dialog until it is acknowledged.
        SharedPreferences prefsMsg = getSharedPreferences(getResources().getString(R.string.update_ver), Context.MODE_PRIVATE);
        boolean firstDone = prefsMsg.getBoolean("done", false);
        if (!firstDone) {
            SharedPreferences.Editor editor = prefsMsg.edit();
            
            Dialog dialog = new Dialog(this);
            dialog.setTitle(getResources().getString(R.string.update_dialog_title));

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(this);
            tv.setText(getResources().getString(R.string.update_dialog_text));
            tv.setWidth(width/2);
            tv.setPadding(4, 0, 4, 10);
            ll.addView(tv);

            Button b1 = new Button(this);
            b1.setText(getResources().getString(R.string.button_ok));
            b1.setOnClickListener(new DoneListener(this, editor, dialog));
            ll.addView(b1);
        
            dialog.setContentView(ll);        
            dialog.show();                                                              
       }
       
        // Show the start hint for the first five launches.
        final String msg = getResources().getString(R.string.app_start);
        SharedPreferences prefs = getSharedPreferences("app_help", Context.MODE_PRIVATE);
        boolean enough = prefs.getBoolean("enough", false);
        if (!enough) {
            SharedPreferences.Editor editor = prefs.edit();

            int help = prefs.getInt("help_num", 0) + 1;
            editor.putInt("help_num", help);
            if (help >= 5) {
                editor.putBoolean("enough", true);
             }
                    
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            editor.commit();
        }
        
        // Initialize some internal static classes.
        ImageStorage.initStorage(this);
       
        // Enable the on-click listeners.
        bgButton = (ImageView) findViewById(R.id.button0);
        brushButton = (ImageView) findViewById(R.id.button1);
        stampButton = (ImageView) findViewById(R.id.button2);
        eraserButton = (ImageView) findViewById(R.id.button3);
        clearButton = (ImageView) findViewById(R.id.button4);
        listButton = (ImageView) findViewById(R.id.button5);
        canvasContainer = findViewById(R.id.canvas);
        
        bgButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        stampButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        listButton.setOnClickListener(this);

        // Enable the drawing cache on the canvas for later graphical operations.
        canvas = new PaintView(this);
        canvas.setDrawingCacheEnabled(true);
        ((ViewGroup) canvasContainer).addView(canvas);

        // The background scratch image starts with a random background.
        scratchImage = (ImageView) findViewById(R.id.scratch_image);
        int rndNum = (int) (Math.random() * BackgroundImages.backgroundResIds.length);
        scratchImage.setImageResource(BackgroundImages.backgroundResIds[rndNum]);

        // Finally, start the canvas up in eraser mode with a clear canvas.
        canvas.clearCanvas();
        canvas.setEraser();
        // Initialize the historical information in the canvas.
        canvas.saveHistory();
    }
    
    /**
     * This defines the option menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 3, Menu.NONE, getResources().getString(R.string.load));
        menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.save));
        menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.share));
        menu.add(Menu.NONE, 4, Menu.NONE, getResources().getString(R.string.more_picasso));
        return true;
    }

    /**
     * This defines what each option does
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        
        canvas.resetXfermode();
        canvas.resetAlpha();
        
        switch (item.getItemId()) {
            case 1:
                // Remembered so that sharing reuses the saved file.
                sharedImagePath = saveImage();
                break;
            case 2:
                shareImage();
                break;
            case 3:
                MyListActivity.loadMode = true;
                startActivityForResult(new Intent(this, MyListActivity.class), 40);
                break;
            case 4:
                startActivity(new Intent(this, MyListActivity.class));
                break;
            default:
                success = super.onOptionsItemSelected(item);
         }
         
         return success;
    }

    /**
     * This defines what gets called before the menu is being prepared
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
    
    /**
     * Constants used for starting activities and identifying the return values.
     */
    public final static int ERASER_RESULT = 10;
    public final static int BG_RESULT = 50;
    public final static int SAVE_RESULT = 60;
    public final static int STAMP_RESULT = 70;
    
    public final static String ERASER_SIZE = "com.belsavan.apps.Picasso.FromEraserDialog";
}
