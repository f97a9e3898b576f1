/*
 * Shows the player's profile: avatar, name, totals and correct rate read from DataManager, plus a
 * six-sided radar chart painted over the bagua image. onCreate binds the views first because
 * initValue and drawBagua write into them. Avatar changes leave through a chooser in changeIcon
 * and come back in onActivityResult under the PICK_IMAGE request code, while name changes go
 * through a dialog; both are stored in DataManager before the screen is updated. shareInfo and
 * saveInfo capture the whole window as a bitmap and either hand it to another app or write it as a
 * PNG under DCIM.
 */
package com.prinotia.newscryptocurrency;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.base.BaseActivity;
import com.prinotia.util.ToastUtil;
import com.prinotia.util.custom.DataManager;
import com.veldedex.wenda.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class UserActivity extends BaseActivity {

    /**
     * Starts this screen from any caller holding a Context, with no extras.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,UserActivity.class);
        context.startActivity(intent);
    }

    private ImageView userIcon;
    /**
     * Holds the image whose layout drawable drawBagua uses as the chart's backdrop, then shows the
     * finished chart instead.
     */
    private ImageView bagua;
    private TextView userNameTv;
    private TextView allQuestionTv;
    private TextView allCoinTv;
    private TextView allTimes;
    private TextView allCorrectRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        findView();
        initValue();
        drawBagua();
    }

    /**
     * Binds every view and fills in the avatar and name right away; the stats are left to
     * initValue.
     */
    private void findView(){
        userIcon=findViewById(R.id.user_avatar);
        bagua=findViewById(R.id.user_bagua);
        userNameTv=findViewById(R.id.user_name);
        allQuestionTv=findViewById(R.id.user_allquestion);
        allCoinTv=findViewById(R.id.user_allcoin);
        allTimes=findViewById(R.id.user_alltimes);
        allCorrectRate=findViewById(R.id.user_allrate);
        userIcon.setImageBitmap(DataManager.getUserAvatar(YBApplication.getContext()));
        userNameTv.setText(DataManager.getUserName(this));
    }
    private void initValue(){

        float correctRate = DataManager.getAllcorrectRate(this);
        // Truncates rather than rounds: a rate of 0.857 becomes 85, shown as 85%.
        int intRate = (int) (correctRate*100);
    // Each row pairs a white label with a cyan value built by HtmlColorText; numbers become
    // strings by concatenating them with an empty string.
    allQuestionTv.setText(HtmlColorText.htmlText("#ffffff","总答题:","#00E2FF",DataManager.getCountAllQuestion(this)+""));
    allCoinTv.setText(HtmlColorText.htmlText("#ffffff","金币:","#00E2FF",DataManager.getUserCoin(this)+""));
    allTimes.setText(HtmlColorText.htmlText("#ffffff","总场次:","#00E2FF",DataManager.getCountAllTimes(this)+""));
    allCorrectRate.setText(HtmlColorText.htmlText("#ffffff","正确率:","#00E2FF",intRate+"%"));
    }

    private void drawBagua(){
        //六边形雷达图，顶点按各类正确率缩放
            float rate1 = DataManager.getRateWenyi(this);
            float rate2 = DataManager.getRateYule(this);
            float rate3 = DataManager.getRateShenghuo(this);
            float rate4 = DataManager.getRateLiuxing(this);
            float rate5 = DataManager.getRateLike(this);
            float rate6 = DataManager.getRateWenke(this);
            // A zero rate would put its vertex on the center, so 0.05 keeps a small visible spike;
            // a category at 0 then looks the same as one at 5%.
            if(rate1==0) rate1=0.05f;
            if(rate2==0) rate2=0.05f;
            if(rate3==0) rate3=0.05f;
            if(rate4==0) rate4=0.05f;
            if(rate5==0) rate5=0.05f;
            if(rate6==0) rate6=0.05f;
        System.out.println(" "+rate1+" "+rate2+" "+rate3+" "+rate4+" "+rate5+" "+rate6);
        // The chart is drawn into a fixed 1000 × 1000 bitmap, whatever the size of the view.
        int sideLength = 1000;
        float radius = sideLength/2;
        // cos 30° and sin 30° place the six vertices 60° apart, clockwise from straight up.
        float cos30 = (float) Math.cos(Math.toRadians(30.0));
        float sin30 = (float) Math.sin(Math.toRadians(30.0));
        // These are offsets from the center, and y grows downward on a Canvas, so a negative y
        // points up. Example: rate2 = 0.5 gives (500·0.5·0.866, −500·0.5·0.5) = (216.5, −125),
        // which becomes (716.5, 375) once the center is added.
        YBPoint p1 = new YBPoint(0f,-radius*rate1);
        YBPoint p2 = new YBPoint(radius*rate2*cos30,-radius*rate2*sin30);
        YBPoint p3 = new YBPoint(radius*rate3*cos30,radius*rate3*sin30);
        YBPoint p4 = new YBPoint(0,radius*rate4);
        YBPoint p5 = new YBPoint(-radius*rate5*cos30,radius*rate5*sin30);
        YBPoint p6 = new YBPoint(-radius*rate6*cos30,-radius*rate6*sin30);

        YBPoint center = new YBPoint(sideLength/2,sideLength/2);
        // Shifts each offset from the origin to the bitmap center (500, 500); the sum is assigned
        // back because addPoint's result is what holds it.
        p1 = p1.addPoint(center);
        p2 = p2.addPoint(center);
        p3 = p3.addPoint(center);
        p4 = p4.addPoint(center);
        p5 = p5.addPoint(center);
        p6 = p6.addPoint(center);

        Paint paint = new Paint();
        // In ARGB, alpha 0x80 makes the fill about half transparent, so the background shows
        // through.
        paint.setColor(0x806761F6);
        // p1 comes again at the end so that the loop's last lineTo returns to the starting vertex.
        YBPoint[] points = {p1,p2,p3,p4,p5,p6,p1};
        Path path = new Path();
        for (int i = 0; i < points.length; i++) {
            YBPoint curPoint = points[i];
            if(i==0){
                path.moveTo(curPoint.getX(),curPoint.getY());
            }else{
                path.lineTo(curPoint.getX(),curPoint.getY());
            }
        }
        path.close();
        Bitmap bitmap = Bitmap.createBitmap(sideLength,sideLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Whatever drawable the ImageView holds becomes the backdrop, so it must be non-null.
        // Because the view's image is replaced at the end, only the first call after the layout
        // loads gets the layout's drawable.
        Drawable background = bagua.getDrawable();
        float scaleX = 1.529052f;
        float width = 567f*scaleX;
        // 567 × 1.529052 ≈ 866.97, so left = 66 and right = 932: a horizontally centered strip at
        // full height.
        int left = (int) ((sideLength-width)/2);
        int right = (int) (left+width);
        background.setBounds(left,0,right,sideLength);
        // The background is drawn before the path, so the chart sits on top of it.
        background.draw(canvas);
        canvas.drawPath(path,paint);
        bagua.setImageBitmap(bitmap);
    }

    /**
     * Request code that ties changeIcon's chooser to the branch in onActivityResult.
     */
    public static final int PICK_IMAGE = 600;
    public void changeIcon(View v){
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        // ACTION_GET_CONTENT is the main choice, and the gallery pick is added as an extra initial
        // option, so both kinds of source appear in one list.
        Intent chooserIntent = Intent.createChooser(contentIntent, "选择图片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });
        startActivityForResult(chooserIntent, PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("选择照片");
        // Results for other request codes only reach the super call.
        if(requestCode==PICK_IMAGE){
            if (data != null) {
                // A picker hands the image back as the intent's data, often with no extras.
                Uri uri = data.getData();
                if (uri != null) {
                    // try-with-resources closes the stream whether or not decoding succeeds.
                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                        Bitmap bitmap  = BitmapFactory.decodeStream(inputStream);
                        // decodeStream yields null for content it cannot decode as an image; the
                        // avatar then stays as it was.
                        if(bitmap!=null){
                            // Stored first, then shown, so the avatar that findView loads next
                            // time is this one.
                            DataManager.setUserAvatar(YBApplication.getContext(),bitmap);
                            userIcon.setImageBitmap(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void changeName(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("新昵称");
        final EditText input = new EditText(this);
        input.setText(DataManager.getUserName(this), TextView.BufferType.EDITABLE);
        input.setInputType(InputType.TYPE_CLASS_TEXT );
        builder.setView(input);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String s = input.getText().toString();
            // Accepts 1 to 7 characters: an empty entry or "abcdefgh" (8) is rejected with a
            // toast, and the old name is kept.
            if(s.length()>0 && s.length()<8){
                DataManager.setUserName(YBApplication.getContext(),s);
                // Reads the name back from DataManager rather than showing s, so the label matches
                // what was stored.
                userNameTv.setText(DataManager.getUserName(YBApplication.getContext()));
            }else{
                ToastUtil.showToast(YBApplication.getContext(),"昵称需在8字以内");
            }
        }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //分享信息
    public void shareInfo(View v){
        // Takes the root of the decor view, so the capture covers the whole window.
        View rootView = getWindow().getDecorView().getRootView();
        Bitmap bitmap = ShotUtils.catchView(rootView);
        if(bitmap!=null){
            // Adds the image to the shared media store and gets back its content URI as a string,
            // which other apps can open.
            String bitPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
            // insertImage returns null when the store refuses the image; there is nothing to share.
            if (bitPath == null) {
                ToastUtil.showToast(YBApplication.getContext(),"分享失败");
                return;
            }
            Uri bitUri = Uri.parse(bitPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, bitUri);
            startActivity(Intent.createChooser(intent, ""));
        }

    }
    //保存信息
    public void saveInfo(View v){
        View rootView = getWindow().getDecorView().getRootView();
        Bitmap bitmap = ShotUtils.catchView(rootView);
        // Files go to DCIM/Camera/question on shared storage; mkdirs creates any missing parent
        // folders and leaves an existing folder alone.
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera/question";
        File myDir = new File(folderPath);
        myDir.mkdirs();
        Date now = new Date();
        // Uses a 24-hour clock with a resolution of one second, so two saves in the same second
        // share a name.
        CharSequence date = DateFormat.format("yyyy-MM-dd_HH:mm:ss", now);
        String fileName = "Image-" + date  + ".png";
        File file = new File (myDir, fileName);
        System.out.println( file.getAbsolutePath());
        // Replaces any file with the same name, so the later of two saves in one second is the one
        // kept.
        if (file.exists ()) file.delete ();
        Log.i("LOAD", folderPath+fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            // No screenshot or a failed write: nothing to scan and no success to report.
            e.printStackTrace();
            ToastUtil.showToast(YBApplication.getContext(),"保存失败");
            return;
        }
        // Tells the media scanner about the new file so gallery apps list it; no callback is
        // passed.
        MediaScannerConnection.scanFile(this,
                new String[] { file.getPath() },
                new String[] { "image/png" }, null);
        ToastUtil.showToast(YBApplication.getContext(),"保存成功");
    }

    //打开截图
    private void openScreenshot(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }
}
