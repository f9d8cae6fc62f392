/*
 * Binds the views of FeedbackActivity's form, a back image, an auto-complete message field, a
 * contact field and a submit button, looking each up once in the constructor. feed and contact are
 * plain strings, null until set, that carry values between callers; nothing here copies them from
 * the text fields.
 */
package com.selratra.fupin.activity.act;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.FeedbackActivity;

public class FeedBackAct {

	private FeedbackActivity context;

	private String feed;

	private String contact;

	private ImageView mBackView;

	private AutoCompleteTextView mFeedContent;

	private EditText mContactView;

	private Button submitView;

	/**
	 * The activity's content view must already be set, or the lookups return null.
	 */
	public FeedBackAct(FeedbackActivity context) {
		this.context = context;

		mBackView = (ImageView) this.context.findViewById(R.id.back);
		mFeedContent = (AutoCompleteTextView) this.context
				.findViewById(R.id.messageEt);
		mContactView = (EditText) this.context.findViewById(R.id.contactEt);
		submitView = (Button) this.context.findViewById(R.id.commit);
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public ImageView getmBackView() {
		return mBackView;
	}

	public AutoCompleteTextView getmFeedContent() {
		return mFeedContent;
	}

	public EditText getmContactView() {
		return mContactView;
	}

	public FeedbackActivity getContext() {
		return context;
	}

	public Button getSubmitView() {
		return submitView;
	}

}
