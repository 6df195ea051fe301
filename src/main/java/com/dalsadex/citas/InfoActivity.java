/*
 * Shows a help screen of questions, each a clickable row that opens or closes its answer view. The
 * first question opens an email form instead of an answer. Only one answer stays open at a time:
 * mCurrentView remembers the open one, and changeVisibility hides it before toggling the tapped
 * one. The send button builds a message from two text fields and passes it to MailSender, which
 * reports back through mailSended with a toast. Leaving through the back icon or the back key ends
 * the screen with a slide animation.
 */
package com.dalsadex.citas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalsadex.citas.util.MailSender;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener, MailSender.MailSendedListener {

    private static final String TAG = "InfoActivity";
    /**
     * The answer or form that is open now, or null when none is; changeVisibility writes it and
     * closeOtherAnswer reads it.
     */
    private View mCurrentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setListeners();
    }

    @Override
    public void onClick(View v) {

        // Every question row and both buttons share this listener, and each question id maps to
        // the view it toggles.
        switch (v.getId()){
            case R.id.pregunta0:
                changeVisibility(R.id.formulario_email);
                break;

            case R.id.pregunta1:
                changeVisibility(R.id.respuesta1);
                break;

            case R.id.pregunta2:
                changeVisibility(R.id.respuesta2);
                break;

            case R.id.pregunta3:
                changeVisibility(R.id.respuesta3);
                break;

            case R.id.pregunta4:
                changeVisibility(R.id.respuesta4);
                break;

            case R.id.pregunta5:
                changeVisibility(R.id.respuesta5);
                break;

            case R.id.pregunta6:
                changeVisibility(R.id.respuesta6);
                break;

            case R.id.pregunta7:
                changeVisibility(R.id.respuesta7);
                break;

            case R.id.back_icon:
                exit();
                break;

            case R.id.enviar_email:
                sendMail();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exit calls finish and then applies the slide animation after the default back handling.
        exit();
    }

    private void setListeners(){
        LinearLayout container = (LinearLayout) findViewById(R.id.preguntas_container);
        // The loop steps by two, so only children 0, 2, 4 and so on get the listener; the
        // odd-index children get no clicks from here.
        for(int i=0; i<container.getChildCount(); i+=2)
            container.getChildAt(i).setOnClickListener(this);

        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.enviar_email).setOnClickListener(this);
    }

    private void changeVisibility(int id){
        View v = findViewById(id);
        // Hiding the old view first keeps at most one open. Tapping the open one again leaves it
        // to the else branch, which hides it and clears mCurrentView.
        closeOtherAnswer(v);
        if(v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
            mCurrentView = v;
        } else {
            v.setVisibility(View.GONE);
            mCurrentView = null;
        }
    }

    private void closeOtherAnswer(View newView){
        if(mCurrentView == null)
            return;

        // For the same view this must return; hiding it here would make the check below see GONE
        // and open it again.
        if(mCurrentView == newView)
            return;
        try{
            mCurrentView.setVisibility(View.GONE);

        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    private void exit(){
        finish();
        // Called right after finish so the closing screen uses these animations instead of the
        // default ones.
        overridePendingTransition(R.anim.anim_in_right_to_left, R.anim.anim_out_left_to_right);
    }

    private void sendMail(){
        MailSender sender = new MailSender(this, this);
        String mail = ((EditText) findViewById(R.id.mail_editText)).getText().toString();
        String content = ((EditText) findViewById(R.id.mail_content_editText)).getText().toString();
        // Prefixes the sender so the reader sees who wrote; for example, mail "x" and content "y"
        // give "De x:\n\ny".
        String toSend = "De " + mail + ":\n\n"+ content;
        sender.setMail(mail);
        sender.setText(toSend);
        // The result arrives later through mailSended, because this activity was passed to
        // MailSender as its listener.
        sender.enviarMail();
    }

    @Override
    public void mailSended(boolean sended) {
        if(sended)
            Toast.makeText(this, getString(R.string.mail_enviado), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, getString(R.string.error_enviando_email), Toast.LENGTH_LONG).show();
    }
}
