/*
 * Shows one content container whose fragment is swapped by integer section codes. The codes come
 * from the navigation drawer, from three bottom tabs, and from intents with "showCita" or
 * "showMensaje" extras. newFragment turns a code into a fragment, or starts InfoActivity, and as a
 * side effect highlights a tab. onSectionAttached turns the same codes into the text of the
 * toolbar's custom title view. The title is a static field, so it is shared by every instance and
 * exposed through getActivityTitle. An appointment named in an intent is shown at once if it is
 * stored locally; otherwise it is shown after InfoManager reports a successful load through
 * infoLoaded.
 */
package com.dalsadex.citas.topnavigationdrawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.InfoActivity;
import com.dalsadex.citas.R;
import com.dalsadex.citas.fragments.AgendaFragment;
import com.dalsadex.citas.fragments.AsociarPacienteFragment;
import com.dalsadex.citas.fragments.DetalleCentroFragment;
import com.dalsadex.citas.fragments.DetalleCitaFragment;
import com.dalsadex.citas.fragments.DetalleEntidadFragment;
import com.dalsadex.citas.fragments.DetalleMensajeFragment;
import com.dalsadex.citas.fragments.DetallePacienteFragment;
import com.dalsadex.citas.fragments.DetalleTratamientoFragment;
import com.dalsadex.citas.fragments.ListadoCitasFragment;
import com.dalsadex.citas.fragments.ListadoEntidadesFragment;
import com.dalsadex.citas.fragments.ListadoMensajesFragment;
import com.dalsadex.citas.fragments.ListadoPacientesFragment;
import com.dalsadex.citas.fragments.ListadoTratamientosFragment;
import com.dalsadex.citas.fragments.PerfilUsuarioFragment;
import com.dalsadex.citas.model.InfoManager;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.util.DebuggConfig;
import com.dalsadex.citas.util.LayoutUtil;

/**
 * Acts as the drawer's selection callback, the click listener of the three bottom tabs, and the
 * listener for InfoManager loads.
 */
public class TopNavigationDrawerActivity extends AppCompatActivity implements
        TopNavigationDrawerFragment.NavigationDrawerCallbacks,View.OnClickListener, InfoManager.InfoLoadListener {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private TopNavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in
     * {@link #restoreActionBar()}.
     */
    private static CharSequence mTitle;

    private static final String TAG = "TopNavigationDrawer";

    /**
     * Set when an intent asks for the message screen. The next LISTADO_MENSAJES build passes it to
     * ListadoMensajesFragment and then clears it, so only the first message list after such an
     * intent gets true.
     */
    private boolean mMessageReceived=false;

    /**
     * Section codes shared by newFragment and onSectionAttached. Both are first-match if-chains,
     * so the values must stay distinct. LISTADO_CITAS and LISTADO_CITAS_MENU map to the same
     * screen, as do AGENDA and AGENDA_MENU. INFO has no title branch.
     */
    private static final int ASOCIAR_PACIENTE = 7;
    public static final int LISTADO_TRATAMIENTO = 3;
    public static final int LISTADO_CITAS = -1;
    public static final int DETALLE_TRATAMIENTO = -2;
    public static final int DETALLE_CITA = -3;
    public static final int DETALLE_PACIENTE = -4;
    public static final int PERFIL_USUARIO = 5;
    public static final int DETALLE_ENTIDAD = -5;
    public static final int DETALLE_MENSAJE = -7;
    public static final int DETALLE_CENTRO = -6;
    public static final int AGENDA = 0;
    public static final int AGENDA_MENU = 2;
    private static final int LISTADO_CITAS_MENU = 1;
    private static final int LISTADO_PACIENTES = 9;
    private static final int LISTADO_MENSAJES = 4;
    private static final int INFO = 8;
    private static final int LISTADO_ENTIDADES = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_navigation_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.azul_primario);
        toolbar.setNavigationIcon(R.drawable.ic_toggle_menu);

        setSupportActionBar(toolbar);

        ((DrawerLayout) findViewById(R.id.drawer_layout)).setScrimColor(Color.TRANSPARENT);

        ListView listView = (ListView) findViewById(R.id.navigation_drawer);
        DrawerLayout.LayoutParams params =
                (DrawerLayout.LayoutParams) listView.getLayoutParams();
        // Drawer width is the screen width less 56 dp. For example, a 1080 px screen at density 3
        // gives 1080 - 168 = 912 px, leaving a strip of content visible beside it.
        params.width = LayoutUtil.getDeviceWidth(this) - LayoutUtil.dpToPixel(this, 56);
        listView.setLayoutParams(params);

        // setUp must run before any selectItem call below, since those calls are made through this
        // fragment.
        mNavigationDrawerFragment = (TopNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        setTabsListeners();
        // The agenda's tab and title first, so a screen a notification opens below keeps its own.
        setActiveTab(R.id.center_tab);
        onSectionAttached(AGENDA);

        // Both extras are checked independently, so an intent carrying both runs both paths, and
        // the message path runs last.
        if(getIntent().getBooleanExtra("showCita",false)){
            showNuevaCita(getIntent().getStringExtra("id"));
        }
        if(getIntent().getBooleanExtra("showMensaje",false)){
            mMessageReceived=true;
            showNuevoMensaje();
        }
    }

    /**
     * Unlike onCreate, only one extra is handled here, and messages take priority over
     * appointments.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getBooleanExtra("showMensaje",false)) {
            mMessageReceived=true;
            showNuevoMensaje();
        } else if(intent.getBooleanExtra("showCita",false)){
            showNuevaCita(intent.getStringExtra("id"));
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Codes above zero clear every tab highlight, and newFragment may set one again. Codes of
        // zero or below, such as DETALLE_CITA (-3), leave the current highlight alone unless
        // newFragment changes it.
        if(position>0){
            resetTabs();
        }
        // Null for INFO, which starts an activity instead, and for unknown codes. In both cases no
        // transaction runs and the title is kept.
        Fragment newFragment = newFragment(position);
        if(newFragment!=null){
            if (DebuggConfig.ON) {
                Log.i(TAG,"FRAGMENT not null = "+newFragment.toString());
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container,newFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

            // Only the six detail screens go on the back stack, so Back returns from a detail to
            // the screen it replaced. List screens replace without history.
            if (fragmentIsDetalle(newFragment)){
                transaction.addToBackStack(null);
            }
            transaction.commit();
            // The title is updated after commit, using the same code that chose the fragment.
            onSectionAttached(position);
        }
    }

    /**
     * setCitaActivaById reports whether the appointment exists locally. If it does not,
     * InfoManager fetches it, with this activity as both context and listener, and infoLoaded
     * finishes the job.
     */
    private void showNuevaCita(String citaId) {
        Usuario usuario = Usuario.getInstance(this);
        boolean citaLocalExist = usuario.setCitaActivaById(citaId);
        if(citaLocalExist){
            showDetalleNuevaCita();
        } else {
            InfoManager infoManager = new InfoManager(this,TopNavigationDrawerActivity.this);
            infoManager.loadCita(citaId);
        }

    }

    /**
     * The agenda tab and agenda title are forced afterwards, overriding any title the detail
     * selection set.
     */
    private void showDetalleNuevaCita() {
        mNavigationDrawerFragment.selectItem(DETALLE_CITA);
        setActiveTab(R.id.center_tab);
        onSectionAttached(AGENDA);
    }

    /**
     * mMessageReceived is already true when this runs, so the list built for LISTADO_MENSAJES
     * receives true.
     */
    private void showNuevoMensaje() {
        mNavigationDrawerFragment.selectItem(LISTADO_MENSAJES);
        setActiveTab(R.id.right_tab);
        onSectionAttached(LISTADO_MENSAJES);
    }

    /**
     * True for the six detail fragment types, the only screens added to the back stack.
     */
    private boolean fragmentIsDetalle(Fragment currentFragment) {
        return currentFragment instanceof DetalleCitaFragment
                || currentFragment instanceof DetallePacienteFragment
                || currentFragment instanceof DetalleEntidadFragment
                || currentFragment instanceof DetalleCentroFragment
                || currentFragment instanceof DetalleTratamientoFragment
                || currentFragment instanceof DetalleMensajeFragment;
    }

    /**
     * super runs first, popping a detail from the back stack or finishing the activity, and then
     * any open drawer is closed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void setTabsListeners() {
        findViewById(R.id.left_tab).setOnClickListener(this);
        findViewById(R.id.center_tab).setOnClickListener(this);
        findViewById(R.id.right_tab).setOnClickListener(this);
    }

    /**
     * Codes with no branch, such as INFO, keep the previous title but still refresh the toolbar.
     * For example, LISTADO_CITAS_MENU (1) gives tit_citas.
     */
    public void onSectionAttached(int number) {
        if(number==LISTADO_CITAS || number == LISTADO_CITAS_MENU){
            mTitle = getString(R.string.tit_citas);
        } else if(number==LISTADO_TRATAMIENTO){
            mTitle = getString(R.string.tit_tratamientos);
        } else if(number==DETALLE_TRATAMIENTO){
            mTitle = getString(R.string.tit_tratamientos);
        } else if(number==DETALLE_CITA){
            mTitle = getString(R.string.tit_citas);
        } else if(number==DETALLE_PACIENTE){
            mTitle = getString(R.string.tit_pacientes);
        } else if(number==DETALLE_ENTIDAD){
            mTitle = getString(R.string.tit_entidades);
        } else if(number==DETALLE_CENTRO){
            mTitle = getString(R.string.tit_centros);
        } else if(number==DETALLE_MENSAJE){
            mTitle = getString(R.string.tit_mensaje);
        } else if(number==AGENDA || number==AGENDA_MENU){
            mTitle = getString(R.string.tit_agenda);
        } else if(number==LISTADO_ENTIDADES){
            mTitle = getString(R.string.tit_entidades);
        } else if(number==ASOCIAR_PACIENTE){
            mTitle = getString(R.string.tit_enlazar_paciente);
        } else if(number==LISTADO_PACIENTES){
            mTitle = getString(R.string.tit_pacientes);
        } else if(number==PERFIL_USUARIO){
            mTitle = getString(R.string.tit_perfil);
        } else if(number==LISTADO_MENSAJES){
            mTitle = getString(R.string.tit_mensaje);
        }
        restoreActionBar();
    }

    /**
     * Hides the action bar's built-in title and writes mTitle into the toolbar's own TextView. Any
     * exception is printed and swallowed, so a missing bar or view leaves the shown title
     * unchanged.
     */
    public void restoreActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            TextView title = (TextView) findViewById(R.id.toolbar_title);
            title.setText(mTitle);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever title was last set by any instance, or null before the first
     * onSectionAttached.
     */
    public static CharSequence getActivityTitle(){
        return mTitle;
    }

    /**
     * Besides building the fragment, this highlights the left, center or right tab for the citas
     * list, agenda and message list codes. It consumes mMessageReceived for LISTADO_MENSAJES. For
     * INFO it starts InfoActivity with a custom transition and returns null.
     */
    Fragment newFragment(int number) {
        Fragment result = null;
        if (number == LISTADO_CITAS || number == LISTADO_CITAS_MENU) {
            result = ListadoCitasFragment.newInstance();
            setActiveTab(R.id.left_tab);
        } else if(number==LISTADO_TRATAMIENTO){
            result = ListadoTratamientosFragment.newInstance();
        } else if(number==DETALLE_TRATAMIENTO){
            result = DetalleTratamientoFragment.newInstance();
        } else if(number==DETALLE_CITA){
            result = DetalleCitaFragment.newInstance();
        } else if(number==DETALLE_PACIENTE){
            result = DetallePacienteFragment.newInstance();
        } else if(number==DETALLE_ENTIDAD){
            result = DetalleEntidadFragment.newInstance();
        } else if(number==DETALLE_CENTRO){
            result = DetalleCentroFragment.newInstance();
        } else if(number==DETALLE_MENSAJE){
            result = DetalleMensajeFragment.newInstance();
        } else if(number==AGENDA || number==AGENDA_MENU){
            result = AgendaFragment.newInstance();
            setActiveTab(R.id.center_tab);
        } else if(number==LISTADO_ENTIDADES){
            result = ListadoEntidadesFragment.newInstance();
        } else if(number == ASOCIAR_PACIENTE){
            result = AsociarPacienteFragment.newInstance();
        } else if(number == LISTADO_PACIENTES){
            result = ListadoPacientesFragment.newInstance();
        } else if(number == PERFIL_USUARIO){
            result = PerfilUsuarioFragment.newInstance();
        } else if(number==LISTADO_MENSAJES){
            result = ListadoMensajesFragment.newInstance(mMessageReceived);
            setActiveTab(R.id.right_tab);
            mMessageReceived=false;
        } else if(number==INFO){
            Intent infoIntent = new Intent(this, InfoActivity.class);
            startActivity(infoIntent);
            overridePendingTransition(R.anim.anim_in_left_to_right,R.anim.anim_out_right_to_left);
        }
        return result;
    }

    private void launchActivity(Class activity) {
        Intent intent = new Intent(this,activity);
        startActivity(intent);
    }

    // hide keyboard when touching outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch, so the check applies to the EditText that was focused
        // when the touch arrived.
        View focusedView = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (focusedView instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the focused view's parent coordinates. With raw
            // x 50, view left 20 and screen x 100, x = 50 + 20 - 100 = -30. That is below left, so
            // the touch counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only the final ACTION_UP of a gesture can hide the keyboard, so taps inside the
            // field and drags are left alone.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the window token of whatever view holds focus after dispatch.
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        // Returns super's result, so hiding the keyboard never consumes the touch.
        return ret;
    }

    /**
     * Each tab navigates and then highlights itself. The left tab's code, LISTADO_CITAS (-1),
     * skips the reset in onNavigationDrawerItemSelected, but setActiveTab resets all tabs anyway.
     */
    @Override
    public void onClick(View v) {
        int tabId = v.getId();
        if(tabId==R.id.left_tab){
            onNavigationDrawerItemSelected(LISTADO_CITAS);
            setActiveTab(tabId);
        } else if(tabId==R.id.center_tab){
            onNavigationDrawerItemSelected(AGENDA);
            setActiveTab(tabId);

        } else if(tabId==R.id.right_tab){
            onNavigationDrawerItemSelected(LISTADO_MENSAJES);
            setActiveTab(tabId);
        }
    }

    /**
     * Resets first so only one tab stays highlighted. The center tab uses a drawable and the side
     * tabs use a color.
     */
    private void setActiveTab(int tab) {
        resetTabs();
        if(tab==R.id.center_tab){
            activateAgendaTab();
        } else{
            findViewById(tab).setBackgroundColor(getResources().getColor(R.color.azul_primario));
        }
    }

    /**
     * Restores the inactive look of all three tabs. Failures are printed rather than thrown.
     */
    private void resetTabs() {
        try {
            findViewById(R.id.center_tab).setBackgroundDrawable(getResources().getDrawable(R.drawable.centro_pie));
            findViewById(R.id.left_tab).setBackgroundColor(getResources().getColor(R.color.gris_primario));
            findViewById(R.id.right_tab).setBackgroundColor(getResources().getColor(R.color.gris_primario));
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void activateAgendaTab() {
        try {
            findViewById(R.id.center_tab).setBackgroundDrawable(getResources().getDrawable(R.drawable.centro_pie_activo));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A failed load leaves the current screen as it is.
     */
    @Override
    public void infoLoaded(boolean isLoaded) {
        if(isLoaded){
            showDetalleNuevaCita();
        }
    }
}
