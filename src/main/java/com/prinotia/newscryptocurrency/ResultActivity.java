/*
 * Shows a quiz round's score, right answers out of all and coins won or lost, and hands the
 * player's next step back to the screen that opened it. launch packs the three counts into the
 * intent and starts this screen for a result. onCreate reads them back, with 0 as the default, and
 * fills the two labels. The continue and back-home handlers write code 300 or 200 into the
 * received intent and return it with RESULT_OK. Share renders the result layout to an image and
 * offers it to other apps.
 */
package com.prinotia.newscryptocurrency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.veldedex.wenda.R;

public class ResultActivity extends AppCompatActivity {

    private int allCount,rightCount,resultCoin;
    private TextView testResultTv, coinResult;

    public static void launch(Context context,int allQuestionCount,int rightQuestionCount,int allGainCoin,int request){
        Intent intent = new Intent(context,ResultActivity.class);
        intent.putExtra("all_question_count",allQuestionCount);
        intent.putExtra("right_question_count",rightQuestionCount);
        intent.putExtra("all_gain_coin",allGainCoin);
        // The context must be an Activity, because the answer comes back through
        // startActivityForResult; any other context makes this cast throw ClassCastException.
        Activity lastActivity = (Activity)context;
        lastActivity.startActivityForResult(intent,request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // A tap outside the window can't dismiss it, so leaving goes through a handler that sets a
        // result.
        setFinishOnTouchOutside(false);

        initBaseData();
        initBaseView();
    }

    private void initBaseData(){
        allCount = getIntent().getIntExtra("all_question_count",0);
        rightCount = getIntent().getIntExtra("right_question_count",0);
        resultCoin = getIntent().getIntExtra("all_gain_coin",0);
    }

    private void initBaseView(){
        testResultTv = findViewById(R.id.result_right_label);
        testResultTv.setText("答对:"+rightCount+"/"+allCount);
        coinResult = findViewById(R.id.result_coin_label);
        // A negative total already carries its minus sign, so only zero and gains get an explicit
        // plus: 12 shows as +12, 0 as +0 and -4 as -4.
        if(resultCoin < 0)
            coinResult.setText("金币:"+resultCoin);
        else
            coinResult.setText("金币:+"+resultCoin);
    }

    public void continueTest(View v){
        // The launching intent is returned as the result, so the three counts travel back
        // alongside the code; TestActivity treats 300 as play again.
        getIntent().putExtra("methonCode",300);
        setResult(RESULT_OK,getIntent());
        finish();
    }

    public void shareResult(View v){
        View shareView = findViewById(R.id.result_rl);
        // A null bitmap skips sharing entirely.
        Bitmap bitmap  =  ShotUtils.catchView(shareView);
        if(bitmap != null){
            // insertImage stores the bitmap in the shared image store and returns its content URI
            // as a string, or null on failure, in which case nothing is shared.
            String result = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,"title",null);
            if(result == null)
                return;
            Uri uri = Uri.parse(result);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent,""));
        }
    }

    public void backHomeActivity(View v){
        // TestActivity answers 200 by finishing as well.
        getIntent().putExtra("methonCode",200);
        setResult(RESULT_OK,getIntent());
        finish();
    }
}
