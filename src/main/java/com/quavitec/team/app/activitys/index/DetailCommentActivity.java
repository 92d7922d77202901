/*
 * Lists every review of a course or of a school, chosen by the boolean "school" extra, under a
 * header with ratings and badges, and lets the user add a review. getData sends the comment-list
 * request on a worker thread through TDUtils, stores the parsed DeCourseModel in result and posts
 * message 0 to handler. On the main thread the handler calls initData on success or shows a toast.
 * initData fills the header and inflates one row per comment, with tappable picture thumbnails.
 * getData runs from onCreate, onResume and after AddCommentActivity returns RESULT_OK, and that
 * last case makes onFinish report RESULT_OK to the caller.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.ShowImageActivity;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Commen;
import com.quavitec.team.app.model.DeCourseModel;
import com.quavitec.team.app.model.DeSchoolModel;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.DensityUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

/**
 * 全部点评
 */
public class DetailCommentActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.detail_commen_btn)
	private TextView mCommentBtn;
	@ViewInject(R.id.detail_commen_list)
	private LinearLayout mCommentList;
	@ViewInject(R.id.rate_bar)
	private RatingBar mRatingBar;
	@ViewInject(R.id.tv_yh)
	private TextView mYouHui;
	@ViewInject(R.id.tv_ty)
	private TextView mTiYan;
	@ViewInject(R.id.teach_star)
	private TextView mteach_star;
	@ViewInject(R.id.teacher_star)
	private TextView teacher_star;
	@ViewInject(R.id.environment_star)
	private TextView environment_star;
	@ViewInject(R.id.traffic_star)
	private TextView traffic_star;
    @ViewInject(R.id.star_box)
    private LinearLayout star_box;
    @ViewInject(R.id.tv_renzheng)
    private TextView mRenZheng;
    
	/**
	 * Model passed in the "model" extra when "school" is true; its school_id keys the request.
	 */
	private DeSchoolModel.DeSchool modelDeS;
	/**
	 * Model passed in the "model" extra for a course; its course_id and school_id key the request.
	 */
	private DeCourseModel modelDe;
	/**
	 * Data from the latest successful load; stays null until initData runs, which keeps the
	 * comment button inactive.
	 */
	private DeCourseModel model;
	/**
	 * Set once a review was added here, so onFinish can return RESULT_OK.
	 */
	private boolean isCommit = false;
	
    /**
     * Sent as page_size with every comment-list request.
     */
    private String pageSize = "100";
    protected DeCourseModel result;
    /**
     * One LayoutParams object shared by every picture thumbnail in every row.
     */
    private LinearLayout.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailcommen);
		ViewUtils.inject(context);
		
		 // Only one of modelDe and modelDeS is set, and getData reads the one that matches the
		 // same "school" flag.
		 if(!getIntent().getBooleanExtra("school", false)){
			 modelDe = (DeCourseModel) getIntent().getSerializableExtra("model");
		 }else{
			 modelDeS = (DeSchoolModel.DeSchool) getIntent().getSerializableExtra("model");
		 }
		 
		 getData();
		 initListener();
		 
		 // Runs before any handler message can be handled, since that message waits on the main
		 // thread until onCreate returns. Example: 1080 px wide at density 3, 50 dp is 150 px, and
		 // (1080 − 150) / 4 gives 232 px square thumbnails.
		 int width = (int) ((DensityUtil.getWidthInPx(context) - DensityUtil.dip2px(context, 50)) / 4);
         params = new LinearLayout.LayoutParams(width, width);
	}

	/**
	 * 设置监听器
	 */
	private void initListener(){
		mCommentBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // 数据尚未加载完成时无法点评
                if(model == null){
                    return;
                }
                // Both branches take the ids from the loaded model; request code 0 is the one
                // onActivityResult checks.
                if(getIntent().getBooleanExtra("school", false)){
                    startActivityForResult(new Intent(context,AddCommentActivity.class).putExtra("school", true)
                            .putExtra("course_id", model.getCourse_id())
                            .putExtra("school_id", model.getSchool_id()), 0);
                }else{
                    startActivityForResult(new Intent(context,AddCommentActivity.class)
                     .putExtra("course_id", model.getCourse_id())
                     .putExtra("school_id", model.getSchool_id()), 0);
                }
                
            }
        });
	}
	
	/**
	 * 从网络获取数据
	 */
	private void getData(){
		// Without a network no request is made and the screen keeps whatever it already shows.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						// The school path sends only school_id, the course path sends course_id
						// and school_id; both end with "commentlist" and the phone token.
						if(getIntent().getBooleanExtra("school", false)){
						    ha.add("school");
	                        ha.put("page_size", pageSize);
	                        ha.put("school_id", modelDeS.getSchool_id());
						}else{
						    ha.add("course");
	                        ha.put("page_size", pageSize);
	                        ha.put("course_id", modelDe.getCourse_id());
	                        ha.put("school_id", modelDe.getSchool_id());
						}
						ha.add("commentlist");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						final JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(DeCourseModel.class, root);
						}
					} catch (Exception e) {
						// Any network or parse failure leaves result null, which the handler
						// reports as a generic failure.
						e.printStackTrace();
						result = null;
					}
					// Sent on success and on failure, so the progress dialog shown above is always
					// dismissed.
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}
	}
	
	/**
     * 初始化数据
     */
	private void initData(){
	    setMTtile("全部点评");
	   
	        // Reached only when result is non-null and its error is "0", as checked in the
	        // handler.
	        if(result.getData()!=null){
	            model = result.getData();
	            // The course branch below hides this label again, so certification only shows for
	            // schools.
	            if(model.getIs_certified()==1){
	             mRenZheng.setVisibility(View.VISIBLE);
	            }else{
	             mRenZheng.setVisibility(View.GONE);
	            }
	            if(getIntent().getBooleanExtra("school", false)){
	               mTitle.setText(model.getSchool_name());
	               // The school header shows the total star plus four sub-scores; the course
	               // branch hides the sub-score box and uses course_star instead.
	               mRatingBar.setRating(Float.parseFloat(model.getTotal_star()));
	               mteach_star.setText(model.getTeach_star());
	               teacher_star.setText(model.getTeacher_star());
	               environment_star.setText(model.getEnvironment_star());
	               traffic_star.setText(model.getTraffic_star());
	            }else{
	               mTitle.setText(model.getCourse_name());
	               if("1".equals(model.getHas_trial())){
	                   mTiYan.setVisibility(View.VISIBLE);
	               }
	               if("1".equals(model.getHas_coupon())){
	                   mYouHui.setVisibility(View.VISIBLE);
	               }
	               star_box.setVisibility(View.GONE);
	               mRenZheng.setVisibility(View.GONE);
	               mRatingBar.setRating(Float.parseFloat(model.getCourse_star()));
	            }
	    
	        // Cleared before rebuilding so each reload replaces rather than appends rows.
	        mCommentList.removeAllViews();
	        if(model.getComment_list()!=null){
	            if(model.getComment_list().size()>0){
	                for(int i = 0;i<model.getComment_list().size();i++){
	                    View contentView = LayoutInflater.from(context).inflate(R.layout.item_sc_comment, null);
	                    ImageView mHead = (ImageView) contentView.findViewById(R.id.img_head);
	                    TextView mCouponName = (TextView) contentView.findViewById(R.id.detail_sc_commentele);
	                    TextView mTime = (TextView) contentView.findViewById(R.id.detail_sc_commentime);
	                    RatingBar mRb = (RatingBar) contentView.findViewById(R.id.detail_sc_commenrating);
	                    TextView mContent = (TextView) contentView.findViewById(R.id.detail_sc_commencontent);
	                    final TextView mReplyContent = (TextView) contentView.findViewById(R.id.detail_sc_comment_reply);
	                    LinearLayout mCommentPic = (LinearLayout) contentView.findViewById(R.id.comment_pic);
	                    View mReplyLine = contentView.findViewById(R.id.reply_line);
	                    TextView mTeachGood = (TextView) contentView.findViewById(R.id.teach_good);
	                    TextView mTeacherGood = (TextView) contentView.findViewById(R.id.teacher_good);
	                    TextView mEnvGood = (TextView) contentView.findViewById(R.id.env_good);
	                    TextView mTagType = (TextView) contentView.findViewById(R.id.tag_type);
	                    TextView mTagProgress = (TextView) contentView.findViewById(R.id.tag_progress);
	                    Commen comment = model.getComment_list().get(i);
	                    
	                    if(comment!=null){
	                        mCouponName.setText(comment.getUser_nickname());
	                        mTime.setText(comment.getCommen_time());
	                        mRb.setRating(Float.parseFloat(comment.getTotal_star()));
	                        mContent.setText(comment.getCommen_content());
	                        if (comment.getUser_thumbs()!=null&&comment.getUser_thumbs().length()>0) {
				                 NetAide.setRoundImage(mHead, Contact.API_URL+comment.getUser_thumbs());
					        }
	                        // Type 0 hides the type label; type 1 labels it "体验课" and also hides
	                        // the progress label, so a type-1 comment shows no progress even when
	                        // progress is 2; other values keep the layout's text.
	                        if(comment.getTag_type()==0){
	                        	mTagType.setVisibility(View.GONE);
	                        }else if(comment.getTag_type()==1){
	                        	mTagType.setText("体验课");
	                        	mTagProgress.setVisibility(View.GONE);
	                        }
	                        if(comment.getTag_progress()==0){
	                        	mTagProgress.setVisibility(View.GONE);
	                        }else if(comment.getTag_progress()==2){
	                        	mTagProgress.setText("已学完");
	                        }
	                        
	                        // A "good" badge stays visible only for a sub-score of 5 or more.
	                        if(comment.getTeach_star()<5){
	                        	mTeachGood.setVisibility(View.GONE);
	                        }
	                        if(comment.getTeacher_star()<5){
	                        	mTeacherGood.setVisibility(View.GONE);
	                        }
	                        if(comment.getEnvironment_star()<5){
	                        	mEnvGood.setVisibility(View.GONE);
	                        }
	                        String replyContent = comment.getComment_reply();
	                        // An empty or null reply hides both the reply text and its divider.
	                        if(TextUtils.isEmpty(replyContent)){
	                        	mReplyContent.setVisibility(View.GONE);
	                        	mReplyLine.setVisibility(View.GONE);
	                        }else{
	                        	mReplyContent.setText("客服回复:"+replyContent);
	                        }
	                        
	                        if(!TextUtils.isEmpty(comment.getCommen_pic())){
                                // commen_pic holds comma-separated relative paths; "a.jpg,b.jpg"
                                // yields two full URLs, each prefixed with Contact.API_URL.
                                String[] pics = comment.getCommen_pic().split(",");
                                final String[] picUrls = new String[pics.length];
                                
                                mCommentPic.removeAllViews();
                                for(int j=0;j<pics.length;j++){
                                    final ImageView img = new ImageView(context);
                                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    Log.e("pic", pics[0]);
                                    if(j!=0){
                                        // From the second picture on, a 10 dp right margin is set
                                        // on the shared params object.
                                        params.rightMargin = DensityUtil.dip2px(context, 10);
                                    }
                                    img.setLayoutParams(params);
                                    final String picUrl = Contact.API_URL + pics[j];
                                    // picUrls keeps every URL, including short paths not added to
                                    // the row, and No indexes into this array for the image
                                    // viewer.
                                    picUrls[j] = Contact.API_URL+pics[j];
                                    final int No = j;
                                    MainApplication.bitmapUtils.display(img, Contact.API_URL+pics[j]);
                                    // 过短的路径不显示
                                    if(pics[j].length()>10){
                                    	mCommentPic.addView(img);
                                    }
                                    img.setOnClickListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(DetailCommentActivity.this,ShowImageActivity.class);
                                            intent.putExtra("url", picUrl);
                                            intent.putExtra("No", No);
                                            intent.putExtra("array", picUrls);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
	                    }
	                    
	                    mCommentList.addView(contentView);
	                }
	            }
	        }
	        }
	    
	}
	
	/**
	 * Created on the main thread while the activity is built, so handleMessage, and with it
	 * initData, runs there.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (result != null) {
                    // An error of "0" means success; any other value shows the server's message.
                    if (result.getError().equals("0")) {
                        initData();
                    } else {
                        G.toast(context, result.getMessage());
                    }
                } else {
                    G.toast(context, "加载失败，请稍后重试");
                }
                G.dismissProgressDialog();
                break;
            default:
                break;
            }
        }
    };
	
    @Override
    public void onFinish(View v) {
        
        if(isCommit){
            // Only after a review was added here; set before finish so the caller receives it.
            setResult(RESULT_OK, new Intent(context, DetailSCourseActivity.class));
        }
        finish();
        super.onFinish(v);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a review is saved, the list reloads and isCommit is set for onFinish.
        if(resultCode==RESULT_OK&&requestCode==0){
            getData();
            isCommit = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns, so the list reflects changes made on other
        // screens.
        getData();
        // The page name must match the one ended in onPause so the analytics tool pairs the visit.
        MobclickAgent.onPageStart("全部点评");
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("全部点评");
        MobclickAgent.onPause(this);

    }
}
