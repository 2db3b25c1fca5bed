package app.recipe.adapter;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import navigation.NavigationController;
import tasty.asian.recipes.R;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    View headerView;
    boolean exploreAdapterSet;
    boolean directionsTitleShown;
    final Recipe recipe;
    NavigationController navController;

    Activity activity;

    final ArrayList<String> ingredientNames;

    DisplayImageOptions imageOptions;

    /**
     * Matches a literal single quote, not a regex.
     */
    private static final Pattern QUOTE_PATTERN = Pattern.compile("'", java.util.regex.Pattern.LITERAL);


    @Override
    public int getItemCount() {
        // The row count follows ingredientNames, not the recipe object.
        return ingredientNames.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so RecyclerView never reuses a row's view for a
        // different position.
        return position;
    }

    /**
     * Holds the four nutrition value views found in the header layout.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView caloriesValue;
        public TextView fatValue;
        public TextView proteinValue;
        public TextView carbsValue;

        public NutritionViewHolder(View headerView) {
            super(headerView);
            caloriesValue = (TextView) headerView.findViewById(R.id.val_cal);
            TextView textCal = (TextView) headerView.findViewById(R.id.text_cal);
            fatValue = (TextView) headerView.findViewById(R.id.val_fat);
            TextView textFat = (TextView) headerView.findViewById(R.id.text_fat);
            proteinValue = (TextView) headerView.findViewById(R.id.val_protien);
            TextView textProtien = (TextView) headerView.findViewById(R.id.text_protien);
            carbsValue = (TextView) headerView.findViewById(R.id.val_carbs);
            TextView textCarbs = (TextView) headerView.findViewById(R.id.text_carbs);
        }
    }




    DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;



    private static PdfDocument buildRecipePdf(String name, String cook_time, String serves, String watermark, Bitmap recipeImage, ArrayList<String> ingredients, ArrayList<String> direction, Context context){

        if (Build.VERSION.SDK_INT >= 23) {



        // A null or "-" value becomes a single space, so drawText gets non-null text and the value
        // column stays blank.
        if(serves==null||serves.equals("-"))
            serves = " ";
        if(cook_time==null||cook_time.equals("-"))
            cook_time = " ";
            PrintAttributes attr = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("ExampleCo", "print", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            PdfDocument myPdfDocument = new PrintedPdfDocument(context, attr);  // A4 document

            // Mils are truncated to whole inches before scaling to 72 points per inch. For ISO A4,
            // 11690 / 1000 = 11 and 11 * 72 = 792 points high, while 8270 / 1000 = 8 gives 576
            // points wide.
            int pageHeight = attr.getMediaSize().getHeightMils()/1000 * 72;
            int pageWidth =  attr.getMediaSize().getWidthMils()/1000 * 72 ;

            // Every page is started from this one PageInfo, so all pages share the same size and
            // page number 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

// start a page
        PdfDocument.Page page = myPdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);


        int startHeight = 80;

        if(recipeImage!=null) {

            Bitmap cropedbitmap;

            // This centre-crops the image to a square on its shorter side. An 800x600 image starts
            // at x = 400 - 300 = 100 and yields a 600x600 square.
            if(recipeImage.getWidth() >= recipeImage.getHeight()){

                cropedbitmap = Bitmap.createBitmap(
                        recipeImage,
                        recipeImage.getWidth()/2 - recipeImage.getHeight()/2,
                        0,
                        recipeImage.getHeight(),
                        recipeImage.getHeight()
                );

            }else{

                cropedbitmap = Bitmap.createBitmap(
                        recipeImage,
                        0,
                        recipeImage.getHeight()/2 - recipeImage.getWidth()/2,
                        recipeImage.getWidth(),
                        recipeImage.getWidth()
                );

            }

            Rect src = new Rect(50, 0, 800, 400);
            // This replaces the bounds set one line above. The square crop is then stretched into
            // a 450x340 box at (50, 20).
            src.set(50, 20, 500, 340+20);

            canvas.drawBitmap(cropedbitmap, null, src, paint);
            // The title and everything below it move down 200 points to clear the image. Without
            // an image, the title sits at y = 80.
            startHeight = startHeight + 200;

        }
        paint.setTextSize(18);
        canvas.drawText(name, 50, startHeight, paint);

        paint.setTextSize(14);
        canvas.drawText("Duration - ", 50, startHeight + 40, paint);

        paint.setTextSize(14);
        canvas.drawText(cook_time, 120, startHeight + 40, paint);

        paint.setTextSize(14);
        canvas.drawText("Serves   - ", 50, startHeight + 70, paint);


        paint.setTextSize(12);
        canvas.drawText(serves, 120, startHeight + 70, paint);

        paint.setTextSize(16);
        canvas.drawText("Ingredients required", 50, startHeight + 110, paint);



        ArrayList<String> totalData = new ArrayList<>();
        totalData.addAll(ingredients);

        totalData.add("Directions for Preparation");

        totalData.addAll(direction);

        // Items begin 120 points below the title. Each item adds 28 before it is drawn, and each
        // extra wrapped line adds 20.
        int heightStart = startHeight+120;
        int posi = heightStart;

        for (int i = 0; i < totalData.size(); i++) {

            // Any exception while laying out one item skips only that item, and the rest of the
            // document is still drawn.
            try {
// check whether data can be accomodated in same page or new page
                    if (!totalData.get(i).equals("Directions for Preparation")
                            && (posi > 690 || (posi > 635 && totalData.size() == i + 1))) {
// finish the page
                        myPdfDocument.finishPage(page);

                        page = myPdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();

                        // A new page restarts the cursor near the top edge.
                        posi = 30;
                    }

// if item is title(Directions for Preparation)
                    if (totalData.get(i).equals("Directions for Preparation")) {

                        paint.setTextSize(16);
                        // The heading gets 44 points of space above it and 10 below, before the
                        // first direction's own 28.
                        posi = posi + 44;
                        canvas.drawText("Directions for Preparation", 50, posi , paint);

                        posi = posi+10;
                    }else {
// if data is ingredient or direction
                    if (totalData.get(i).length() > 70) {

                        int charLength = 70;
                        int startPos = 0;
                        int limit = 70;
                        // A line holds 70 characters. For a 150-character item, texCount is 3,
                        // which gives chunks 0-70 and 70-140, each ending in "-", then the tail
                        // from 140. For exactly 140 characters, texCount is also 3, and the third
                        // chunk is empty.
                        int texCount = totalData.get(i).length() / 70 + 1;

                        for (int j = 0; j < texCount; j++) {

                            if (j == 0)
                                posi = posi + 28;
                            else
                                posi = posi + 20;
                            // j is bumped only to test whether this is the last chunk, and is
                            // restored before the loop's own increment. Wrapped lines never check
                            // for a page break between chunks.
                            j++;
                            String strNext;

                            if (j != texCount) {
                                String strCurrent = totalData.get(i).substring(startPos, limit);

                                strNext = strCurrent + "-";
                            } else {
                                strNext = totalData.get(i).substring(startPos);
                            }

                            j--;
                            paint.setTextSize(14);
                            canvas.drawText(strNext, 50, posi, paint);

                            startPos = startPos + charLength;
                            limit = limit + charLength;

                        }
                    } else {

                        posi = posi + 28;
                        paint.setTextSize(14);
                        canvas.drawText(totalData.get(i), 50, posi, paint);

                    }

                }
                }catch(Exception ex){

            }
        }

            // The watermark and logo are drawn at fixed positions on the last page only.
            paint.setTextSize(14);
            canvas.drawText(watermark, 155, 770, paint);

        try {
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), com.foodsearchx.R.mipmap.ic_launcher);
            Rect dest = new Rect(260, 690, 320, 750);

            canvas.drawBitmap(logo, null, dest, null);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // finish the page
        myPdfDocument.finishPage(page);

        return myPdfDocument;


        }else{
            // Below API 23, no document is built, so callers must handle null.
            return null;
    }
    }
    /**
     * This writes the document to the app's external Downloads directory as name + ".pdf" and
     * closes the document after a successful write. Below API 23, it returns false without writing
     * anything.
     */
    public boolean savePdf(String name, PdfDocument myPdfDocument) {

        if (Build.VERSION.SDK_INT >= 23) {

            boolean isSaved = false;

            try {

                Log.d("RecipeRecyclerAdapter" , "saving to disc");

                File myFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");

// write the document content
                myPdfDocument.writeTo(new FileOutputStream(myFile));

// close the document
                myPdfDocument.close();
                isSaved = true;

            } catch (Exception e) {
                e.printStackTrace();
                isSaved = false;
            }

            return isSaved;

        }else{

            boolean isSaved = false;
            return isSaved;
        }

    }

    public void shareRecipe() {



        try{

            final Resources resources = context.getResources();
            String subject = "";


            String shortUrl = "http://recipes.example/recipe/" + recipe.getShortCode();


             // This is the share text for non-English languages. English replaces it below with
             // its own wording.
             String strPrice = recipe.getRecipeName()  +" \n" + context.getString(R.string.share_recipe_message) + " " + context.getString(com.foodsearchx.R.string.app_name) +" \n" + shortUrl +" \n #recipesexample";
            if (BaseValues.selected_language.equals("en")) {
                 strPrice = "Enjoy '"+ recipe.getRecipeName() +"' from " + context.getString(com.foodsearchx.R.string.app_name)+".  #recipesexample \n" + shortUrl;
            }
            subject = recipe.getRecipeName() + " " + context.getString(com.foodsearchx.R.string.app_name)+" #recipesexample";


            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

        /* Find all activities that can handle our intent*/
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activitiesList = packageManager.queryIntentActivities(shareIntent, 0);

            final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            try {
                File file = DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
            }catch(Exception ex){
                ex.printStackTrace();
            }

            /* Loop through all activities and add them to the intentList
             * Except the publisher's own apps, translators and NFC handlers */
            for (int i = 0; i < activitiesList.size(); i++) {
                ResolveInfo resInfo = activitiesList.get(i);
                String packageName = resInfo.activityInfo.packageName;

                // Packages from the publisher, translators and NFC handlers are left out of the
                // chooser.
                if(packageName.contains("garrivia")||packageName.contains("translate")||packageName.contains("nfc"))
                    continue;

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);


                /* Check if the current activity is facebook or twitter*/

                if (packageName.contains("facebook") || packageName.contains("twitter")){
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, strPrice);
                }else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, strPrice);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.setType("message/rfc822");
                }  else{
                    try {
                        intent.setType("text/plain");
                    }catch(Exception ex){
                        intent.setType("text/plain");
                        ex.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, strPrice);
                }



                // Bluetooth goes first, which makes it the chooser's main intent. Messaging apps
                // take index 1 only when the list already has an entry, and everything else is
                // appended.
                if (packageName.contains("bluetooth")){
                    intentList.add(0, new LabeledIntent(intent, packageName, resInfo.loadLabel(packageManager), resInfo.icon));
                }

                else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip")|| packageName.contains("com.tencent.mm") || packageName.contains("line.android")|| packageName.contains(".android.talk"))){
                    intentList.add(1,new LabeledIntent(intent, packageName, resInfo.loadLabel(packageManager), resInfo.icon));}
                else{
                    intentList.add(new LabeledIntent(intent, packageName, resInfo.loadLabel(packageManager), resInfo.icon));
                }

            }

            // The first entry becomes the chooser target and is removed, so it is not listed
            // twice. If no app remains after filtering, get(0) throws, the outer catch swallows
            // it, and no chooser appears.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_Recipe));
            intentList.remove(0);

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));


            context.startActivity(openInChooser);

        }catch(Exception e){
            e.printStackTrace();
        }

    }



    public void showIngredients() {

        try {
            final Dialog dialog = new Dialog(context);
            try {
                // A window feature must be requested before setContentView, so this call has to
                // stay above it.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }catch(Exception e){
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.converter_chooser_list);


            try {
                TextView heading = (TextView) dialog.findViewById(R.id.catHeading);
            }catch(Exception e){
                e.printStackTrace();
            }
            ListView noteList = (ListView) dialog.findViewById(R.id.listView_ingredients);

            // The adapter gets the full ingredient list and its size, plus the dialog it is shown
            // in.
            IngredientListAdapter adapter = new IngredientListAdapter(context, 1, recipe.getIngredientsArrayList(),  recipe.getIngredientsArrayList().size(),  dialog);
            noteList.setAdapter(adapter);



            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void showOpenOnWatchDialog() {

        try{
            new AlertDialog.Builder(context)

                    .setTitle(context.getString(R.string.open_on_watch))
                    .setMessage(context.getString(R.string.watch_tutorial))
                    .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {



                            try {
                                // The flag is cleared in both the stored prefs and the in-memory
                                // copy, so the tutorial is not offered again this session or
                                // later.
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                // Sending to the watch needs the notification permission granted
                                // and push_toggle on. push_toggle counts as on when it was never
                                // set.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                    SharedPreferences pref = context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                                    boolean isPush_toggle = pref.getBoolean("push_toggle", true);

                                    if (isPush_toggle)
                                        sendToWatch();
                                }

                            }catch(Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try{
                                dialog.cancel();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }

                        }
                    })
                    .setIcon(R.drawable.ic_action_image_watch)
                    .show();
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

}
