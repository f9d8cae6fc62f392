/*
 * Looks up the question form's four EditTexts in TiWenActivity once, at construction, and keeps
 * them together with the selected leader, domain and type ids and an optional picture. Getters
 * hand these to whatever reads the form, and submitFinish closes the screen after a successful
 * submit.
 */
package com.selratra.fupin.activity.act;

import android.widget.EditText;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.TiWenActivity;

import java.io.File;

/**
 * 提问表单的控件和所选的领导(fid)、领域(domainId)、类别(typeId)、附件(可为空)，由TiWenActivity设置
 */
public class TiWenAct {

	private TiWenActivity context;

	private EditText title_et;
	private EditText content_et;
	private EditText name_et;
	private EditText phone_et;

	private String fid;
	private String typeId;
	private String domainId;
	/**
	 * Stays null until setPic is called.
	 */
	private File pic;

	/**
	 * The activity's content view must already be set; findViewById runs here, and otherwise the
	 * fields would be null.
	 */
	public TiWenAct(TiWenActivity context) {
		this.context = context;
		title_et = (EditText) context.findViewById(R.id.tiwen_title);
		content_et = (EditText) context.findViewById(R.id.tiwen_content);
		name_et = (EditText) context.findViewById(R.id.tiwen_name);
		phone_et = (EditText) context.findViewById(R.id.tiwen_phone);
	}

	public TiWenActivity getContext() {
		return context;
	}

	public EditText getTitle_et() {
		return title_et;
	}

	public EditText getContent_et() {
		return content_et;
	}

	public EditText getName_et() {
		return name_et;
	}

	public EditText getPhone_et() {
		return phone_et;
	}

	public String getFid() {
		return fid;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getDomainId() {
		return domainId;
	}

	public File getPic() {
		return pic;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public void setPic(File pic) {
		this.pic = pic;
	}

	/** 提交成功：关闭表单 */
	public void submitFinish() {
		// Finishing the activity removes the form from the back stack, so the user returns to the
		// previous screen.
		context.finish();
	}
}
