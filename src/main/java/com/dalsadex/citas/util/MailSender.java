/*
 * Posts a mail address and text, with the app token, to url_enviar_mail in an AsyncTask and
 * reports the outcome to a MailSendedListener on the UI thread. The background task reads mail and
 * text when it runs, so set them before enviarMail. Only a JSON reply whose str field is OK counts
 * as sent.
 */
package com.dalsadex.citas.util;

import android.content.Context;
import android.os.AsyncTask;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts the contact form's mail to the clinic's server off the UI thread and answers the
 * listener on the UI thread.
 */
public class MailSender {

	private Context mContext;
	private MailSendedListener mListener;
	private String mMail;
	private String mText;

	public MailSender(Context context, MailSendedListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setMail(String mail) {
		mMail = mail;
	}

	public void setText(String text) {
		mText = text;
	}

	public void enviarMail() {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();
				parametros.add(new BasicNameValuePair("appToken", mContext.getString(R.string.app_token)));
				parametros.add(new BasicNameValuePair("mail", mMail));
				parametros.add(new BasicNameValuePair("texto", mText));
				JSONParser parser = new JSONParser(mContext, JSONParser.POST, JSONParser.JSON_OBJECT);
				// The parser is built for POST with a JSON object reply, which is why the result
				// can be cast.
				return (JSONObject) parser.getJSONFromUrl(mContext.getString(R.string.url_enviar_mail), parametros);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// A null result, a missing str or any other value all report false.
				mListener.mailSended(result != null && "OK".equals(result.optString("str")));
			}
		}.execute();
	}

	public interface MailSendedListener {
		public void mailSended(boolean sended);
	}
}
