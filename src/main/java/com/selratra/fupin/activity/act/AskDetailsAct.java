/*
 * Holds the views of a question-detail screen and the small pieces of state that screen works
 * with, so the activity can reach them through getters instead of repeated lookups. The
 * constructor looks up every view once from the AskDetailsActivity passed in, so that activity
 * must already have its content view set, or the lookups come back null. The setters and getters
 * for id, the evaluation flag, pDir, key and ask only store and return values; nothing here reads
 * them or changes any view.
 */
package com.selratra.fupin.activity.act;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.entry.Ask;

public class AskDetailsAct{
	private AskDetailsActivity context;
	
	
	private TextView ask_title;
	private TextView ask_time;
	private TextView ask_content;
	private TextView ask_name;
	
	private TextView gov_content;
	private TextView gov_time;
	private TextView gov_title;
	
	private TextView ask_type;
	
	private RelativeLayout askLayout;
	private LinearLayout feedBack_layout;
	/**
	 * id, pDir, key and ask are plain state for the screen. They stay null (false for
	 * isShowEvaluation) until their setters run.
	 */
	private String id;
	/**
	 * Reads as false through isShowEvaluation() until setShowEvaluation is called.
	 */
	private boolean isShowEvaluation;
	private String pDir;
	private String key;
	private Ask ask;
	
	private RelativeLayout answerLayout;
	
	private RelativeLayout feedBackLayout;
	
	private RelativeLayout mEditLayout;
	/**
	 * Lookups go through context after it is assigned; each cast assumes the view with that id has
	 * that type in the layout, otherwise a ClassCastException is thrown here.
	 */
	public AskDetailsAct(AskDetailsActivity activity){
		this.context = activity;
		// The gov_title field is bound to the view with id gov_name, and getGov_title() returns
		// that view.
		gov_title = (TextView) context.findViewById(R.id.gov_name);
		gov_time = (TextView) context.findViewById(R.id.gov_time);
		gov_content = (TextView) context.findViewById(R.id.gov_content);
		
		askLayout = (RelativeLayout) context.findViewById(R.id.ask_detail_asking_layout);
		feedBack_layout = (LinearLayout) context.findViewById(R.id.ask_details_layout_feedback);
		// answerLayout and feedBackLayout come from ids sort_layout and feed_layout, separate
		// views from askLayout and feedBack_layout above.
		answerLayout = (RelativeLayout) context.findViewById(R.id.sort_layout);
		feedBackLayout = (RelativeLayout) context.findViewById(R.id.feed_layout);
		
		ask_title = (TextView) context.findViewById(R.id.ask_title);
		ask_name = (TextView) context.findViewById(R.id.ask_name);
		ask_time = (TextView) context.findViewById(R.id.ask_time);
		ask_content = (TextView) context.findViewById(R.id.ask_content);
		ask_type = (TextView) context.findViewById(R.id.ask_detail_type);
		mEditLayout = (RelativeLayout) context.findViewById(R.id.comment_edit_layout);
	}
	
	
	
	
	public AskDetailsActivity getContext() {
		return context;
	}
	public TextView getAsk_title() {
		return ask_title;
	}
	public TextView getAsk_time() {
		return ask_time;
	}
	public TextView getAsk_content() {
		return ask_content;
	}
	public TextView getAsk_name() {
		return ask_name;
	}
	public TextView getGov_content() {
		return gov_content;
	}
	public TextView getGov_time() {
		return gov_time;
	}
	public TextView getGov_title() {
		return gov_title;
	}




	public TextView getAsk_type() {
		return ask_type;
	}




	public RelativeLayout getAskLayout() {
		return askLayout;
	}




	public LinearLayout getFeedBack_layout() {
		return feedBack_layout;
	}




	public RelativeLayout getmEditLayout() {
		return mEditLayout;
	}




	public RelativeLayout getAnswerLayout() {
		return answerLayout;
	}




	public RelativeLayout getFeedBackLayout() {
		return feedBackLayout;
	}




	public String getId() {
		return id;
	}




	public void setId(String id) {
		this.id = id;
	}




	public boolean isShowEvaluation() {
		return isShowEvaluation;
	}




	public void setShowEvaluation(boolean isShowEvaluation) {
		this.isShowEvaluation = isShowEvaluation;
	}




	public String getpDir() {
		return pDir;
	}




	public void setpDir(String pDir) {
		this.pDir = pDir;
	}




	public String getKey() {
		return key;
	}




	public void setKey(String key) {
		this.key = key;
	}




	public Ask getAsk() {
		return ask;
	}




	public void setAsk(Ask ask) {
		this.ask = ask;
	}

	
	

}
