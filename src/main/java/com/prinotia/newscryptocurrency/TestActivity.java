/*
 * Runs one quiz round. It asks the server for QUESTION_COUNT questions at the chosen difficulty,
 * shows them one at a time with shuffled options, and books coins and per-category counts for each
 * answer. Loading first makes sure the category dictionary is cached through TypeUtils, then
 * requests questions; a parsed response resets the counters and shows question 0. A click on an
 * option scores it, locks the question, and either shows the next question a second later or,
 * after the last, opens ResultActivity for a result. That result either closes this screen or
 * resets the view and loads a fresh round.
 */
package com.prinotia.newscryptocurrency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.base.BaseActivity;
import com.prinotia.http.ApiService;
import com.prinotia.util.LogUtil;
import com.prinotia.util.custom.DataManager;
import com.veldedex.wenda.R;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TestActivity extends BaseActivity {

    public static  final String URL_LIST_QUESTION = "http://api.quiz.example";
    private static final int QUESTION_COUNT = 6;
    private static final String tag = TestActivity.class.getSimpleName();

    /**
     * Level 1 to 3, sent with the question request; the matching flag below selects the coin
     * table.
     */
    private int paraDifficult;
    private boolean isSimpleTest, isMiddleTest, isAdvancedTest;
    private TextView questionTypeTv, questionContentTv, curQuestionTv, rightCoinTv, wrongCoinTv, allScoreTv, userNameTv,netTip;
    private ImageView userIcon;
    private OptionButton optionBtnA, optionBtnB, optionBtnC, optionBtnD;
    /**
     * Button holding the correct text for the current question, found while options are laid out
     * and highlighted when a wrong one is picked.
     */
    private OptionButton theRightBtn;
    /**
     * QuestionModel objects of the current round in server order; replaced by a new list on each
     * load.
     */
    private ArrayList items;
    private int curIndex;
    /**
     * Round totals passed to ResultActivity; allGainCoin adds penalties as well as rewards, so it
     * can be negative.
     */
    private int rightQuestionCount,wrongQuestionCount,curRightCoin,curWrongCoin,allGainCoin;
    /**
     * Set once a question is answered so further clicks are ignored until showSpecficQuestion
     * clears it for the next one.
     */
    private boolean curQuestionHasChoosen;
    private OptionBtnListener btnListener = new OptionBtnListener();

    public static void launch(Context context,int navType) {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("nav_type", navType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        initBaseData();
        findView();
        loadQuestionData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 200 closes the quiz; 300 starts a new round at the same
        // difficulty, after resetBaseView has cleared the old question.
        if(resultCode == RESULT_OK){
            int code = data.getIntExtra("methonCode",0);
            if(code == 200){
                finish();
            }else if(code == 300){
                resetBaseView();
                loadQuestionData();
            }
        }
    }

    private void initBaseData(){
        // Any value other than 1, 2 or 3, including a missing extra read as 0, falls back to the
        // simple level.
        paraDifficult = getIntent().getIntExtra("nav_type",0);
        if(paraDifficult == 1)
            isSimpleTest = true;
        else if(paraDifficult == 2)
            isMiddleTest = true;
        else if(paraDifficult == 3)
            isAdvancedTest = true;
        else {
            paraDifficult = 1;
            isSimpleTest = true;
        }
    }

    private void showResultActivity(View v){
        // Completed rounds are counted in persistent storage before the result screen opens;
        // onActivityResult does not look at request code 100.
        int nowCount = DataManager.getCountAllTimes(this);
        nowCount++;
        DataManager.setCountAllTimes(this , nowCount);
        ResultActivity.launch(v.getContext(),items.size(),rightQuestionCount,allGainCoin,100);
    }

    private void findView() {
        curQuestionTv = findViewById(R.id.test_cur_question);
        userIcon = findViewById(R.id.test_user_icon);
        userNameTv = findViewById(R.id.test_user_name);
        allScoreTv = findViewById(R.id.test_all_coin);
        rightCoinTv = findViewById(R.id.test_right_coin);
        wrongCoinTv = findViewById(R.id.test_wrong_coin);
        questionTypeTv = findViewById(R.id.test_question_type);
        questionContentTv = findViewById(R.id.test_question_text);
        optionBtnA = findViewById(R.id.option_btn_1);
        optionBtnB = findViewById(R.id.option_btn_2);
        optionBtnC = findViewById(R.id.option_btn_3);
        optionBtnD = findViewById(R.id.option_btn_4);
        netTip = findViewById(R.id.net_tip);

        // Listeners are attached first; resetBaseView then hides the options until a question is
        // shown.
        setListerer();
        resetBaseView();
    }

    private void resetBaseView(){
        questionTypeTv.setText("");
        questionContentTv.setText("");
        curQuestionTv.setText("");
        hideAllOptionBtn();
        // User name and avatar are read from DataManager on every reset.
        userNameTv.setText(DataManager.getUserName(this));
        userIcon.setImageBitmap(DataManager.getUserAvatar(this));
    }

    private void setListerer(){
        optionBtnA.setOnClickListener(btnListener);
        optionBtnB.setOnClickListener(btnListener);
        optionBtnC.setOnClickListener(btnListener);
        optionBtnD.setOnClickListener(btnListener);
    }

    private void loadQuestionData() {
        // The tip stays visible until a question list has been parsed.
        netTip.setText("题目加载中...");
        netTip.setVisibility(View.VISIBLE);
        // typeForTypeid needs the cached type dictionary, so it is fetched first and loading
        // retries once it is stored. If that fetch fails, no retry happens and the tip shows the
        // error.
        if(!TypeUtils.haveTypeInfo(this)){
            TypeUtils typeUtil = new TypeUtils();
            typeUtil.refreshLocalArray(this);
            typeUtil.resultListener = new TypeUtils.ResultListener() {
                @Override
                public void resultChanged(boolean haveData) {
                    if(haveData){
                        loadQuestionData();
                    }else {
                        netTip.setText("网络异常，请稍后再试");
                    }
                }
            };
            System.out.println("没有分类数据，先去请求");
        }else {
            // A fresh list per load, so a continued round starts empty instead of appending to the
            // last one.
            items = new ArrayList();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(URL_LIST_QUESTION).build();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> questionsCall = service.list_news(QUESTION_COUNT,paraDifficult);
            questionsCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONObject res = new JSONObject(response.body().string());
                        JSONArray quesionsArray =  res.optJSONArray("res");
                        LogUtil.i(tag,"question lenth = "+quesionsArray.length());
                        for(int i = 0; i < quesionsArray.length(); i++){
                            JSONObject object = quesionsArray.optJSONObject(i);
                            QuestionModel model = new QuestionModel(object);
                            items.add(model);
                        }
                        // Counters reset only after parsing succeeds, so each round starts at
                        // question 0 with zero totals.
                        rightQuestionCount = wrongQuestionCount = curIndex = allGainCoin = 0;
                        showSpecficQuestion(0);
                    }catch (Exception e){
                        // An error status or a body without questions: the tip stays with the
                        // error text, as on a failed request.
                        e.printStackTrace();
                        netTip.setText("网络异常，请稍后再试");
                        return;
                    }
                    // Reached only when parsing did not throw.
                    netTip.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    netTip.setText("网络异常，请稍后再试");
                }
            });
        }
    }

    /**
     * The guard compares against curIndex, which callers pass as index: 0 after a load, the
     * advanced index after an answer. An empty question list stops here, leaving every option
     * hidden.
     */
    private void showSpecficQuestion(int index){
        if(items.size() <= curIndex){
            System.out.println("数组越界，显示题目失败");
            return;
        }

        curQuestionHasChoosen = false;
        // Must run before the labels below, which display curRightCoin and curWrongCoin.
        initCurWrongCoinAndRightCoin();

        QuestionModel model = (QuestionModel) items.get(index);
        String questionType = TypeUtils.typeForTypeid(this,model.type);
        questionTypeTv.setText(questionType);
        questionContentTv.setText(model.question);
        // Position reads as current number then total, e.g. the third of six shows 3 and /6 in the
        // two colours given.
        curQuestionTv.setText(HtmlColorText.htmlText("#F5A616",(curIndex+1)+"","#ffffff","/"+items.size()));
        // The total comes from DataManager, so it already includes coins booked for earlier
        // answers.
        allScoreTv.setText(HtmlColorText.htmlText("#F5A616",""+DataManager.getUserCoin(this),"#ffffff"," 总金币"));
        rightCoinTv.setText(HtmlColorText.htmlText("#ffffff","答对:","#F5A616","+"+curRightCoin));
        wrongCoinTv.setText(HtmlColorText.htmlText("#ffffff","答错:","#F5A616",""+curWrongCoin));

        hideAllOptionBtn();
        OptionButton[] btns = new OptionButton[4];
        btns[0] = optionBtnA;
        btns[1] = optionBtnB;
        btns[2] = optionBtnC;
        btns[3] = optionBtnD;
        // The shuffle reorders the model's own list; the right button is found by text, not by
        // position.
        Collections.shuffle(model.options);
        // At most four options are shown; any extra ones are dropped, and buttons for missing
        // options stay hidden from hideAllOptionBtn.
        for(int i = 0; i < model.options.size() && i < 4; i++){
            String text = (String) model.options.get(i);
            OptionButton thisBtn = btns[i];
            thisBtn.getTextView().setText(text);
            thisBtn.setVisibility(View.VISIBLE);
            // Clears right or wrong styling left on the reused button by the previous question.
            thisBtn.stateDefault();
            if(text.equals(model.answer)){
                theRightBtn = thisBtn;
            }
        }
    }

    /**
     * Reward depends on level and option count, e.g. simple with 3 options gives 10 and middle
     * with 4 gives 20; any count other than 2 or 3 takes the last branch. The penalty truncates
     * toward zero: 15 gives -120/10 = -12, 8 gives -64/10 = -6.
     */
    private void initCurWrongCoinAndRightCoin(){
        QuestionModel model = (QuestionModel)items.get(curIndex);
        int optionCount = model.options.size();
        if(isSimpleTest){
            if(optionCount == 2)
                curRightCoin = 5;
            else if(optionCount == 3)
                curRightCoin = 10;
            else
                curRightCoin = 15;
        }else if (isMiddleTest){
            if(optionCount == 2)
                curRightCoin = 8;
            else if(optionCount == 3)
                curRightCoin = 15;
            else
                curRightCoin = 20;
        }else if(isAdvancedTest){
            if(optionCount == 2)
                curRightCoin = 10;
            else if(optionCount == 3)
                curRightCoin = 15;
            else
                curRightCoin = 25;
        }
        // a wrong answer costs 80% of the reward for a right one
        curWrongCoin = -curRightCoin * 8/10;
    }

    private void hideAllOptionBtn(){
        optionBtnA.setVisibility(View.INVISIBLE);
        optionBtnB.setVisibility(View.INVISIBLE);
        optionBtnC.setVisibility(View.INVISIBLE);
        optionBtnD.setVisibility(View.INVISIBLE);
    }

    /**
     * Counts are keyed by the category name currently shown in questionTypeTv, so this must run
     * before the next question replaces it. Names outside the six branches are not counted. false
     * increments one stored counter per category, true the counter with Right in its name.
     */
    private void tongjiQuestion(boolean isRight){
        String type = (String) questionTypeTv.getText();
        if(type.equals("文艺")){
            if(isRight){
                int countRight = DataManager.getCountRightWenyi(this);
                countRight++;
                DataManager.setCountRightWenyi(this,countRight);
            }else {
                int count = DataManager.getCountWenyi(this);
                count++;
                DataManager.setCountWenyi(this,count);
            }
        }else if(type.equals("娱乐")){
            if(isRight){
                int countRight = DataManager.getCountRightYule(this);
                countRight++;
                DataManager.setCountRightYule(this,countRight);
            }else {
                int count = DataManager.getCountYule(this);
                count++;
                DataManager.setCountYule(this,count);
            }
        }else if(type.equals("生活")){
            if(isRight){
                int countRight = DataManager.getCountRightShenghuo(this);
                countRight++;
                DataManager.setCountRightShenghuo(this,countRight);
            }else {
                int count = DataManager.getCountShenghuo(this);
                count++;
                DataManager.setCountShenghuo(this,count);
            }
        }else if(type.equals("流行")){
            if(isRight){
                int countRight = DataManager.getCountRightLiuxing(this);
                countRight++;
                DataManager.setCountRightLiuxing(this,countRight);
            }else {
                int count = DataManager.getCountLiuxing(this);
                count++;
                DataManager.setCountLiuxing(this,count);
            }
        }else if(type.equals("理科")){
            if(isRight){
                int countRight = DataManager.getCountRightLike(this);
                countRight++;
                DataManager.setCountRightLike(this,countRight);
            }else {
                int count = DataManager.getCountLike(this);
                count++;
                DataManager.setCountLike(this,count);
            }
        }else if(type.equals("文科")){
            if(isRight){
                int countRight = DataManager.getCountRightWenke(this);
                countRight++;
                DataManager.setCountRightWenke(this,countRight);
            }else {
                int count = DataManager.getCountWenke(this);
                count++;
                DataManager.setCountWenke(this,count);
            }
        }
    }

    /**
     * One instance serves all four option buttons.
     */
    class OptionBtnListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(curQuestionHasChoosen)
                return;

            OptionButton thisBtn = (OptionButton)v;
            QuestionModel model = (QuestionModel)items.get(curIndex);
            // Compares the button's label with the answer, so correctness follows the shuffled
            // text rather than the button slot.
            boolean isRight = thisBtn.getTextView().getText().equals(model.answer);
            // This runs for every answer and tongjiQuestion(true) runs again for right ones, so
            // the false-side counter ends up counting all answered questions of the category.
            tongjiQuestion(false);
            if(isRight){
                // Coins are saved immediately, so they stay even if the round is left early.
                DataManager.addUserCoin(v.getContext(),curRightCoin);
                thisBtn.stateRight();
                rightQuestionCount++;
                allGainCoin += curRightCoin;
                tongjiQuestion(true);
            }else {
                DataManager.addUserCoin(v.getContext(),curWrongCoin);
                thisBtn.stateWrong();
                theRightBtn.stateRight();
                wrongQuestionCount++;
                allGainCoin += curWrongCoin;
            }

            // With six questions, answers at curIndex 0 to 4 advance; the answer at curIndex 5
            // opens the result screen.
            if(curIndex+1 < items.size()){
                // curIndex advances at once, and the delayed runnable reads it 1000 ms later; the
                // right and wrong colouring stays visible during that pause.
                curIndex += 1;
                System.out.print("下一题");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSpecficQuestion(curIndex);
                    }
                },1000);
            }else {
                showResultActivity(v);
            }
            // The delayed runnable runs later on the same main thread, so this flag is set before
            // showSpecficQuestion clears it for the next question.
            curQuestionHasChoosen = true;
        }
    }
}
