/*
 * A drawer fragment that builds its list from a user header plus menu rows, remembers the checked
 * row across recreation and passes each selection to the host through NavigationDrawerCallbacks.
 * The host must implement that interface, because onAttach casts to it. The host calls setUp with
 * its DrawerLayout, and setUp makes the toolbar's navigation button open the drawer. Clicks and
 * creation both go through selectItem, which records the position, checks the row, closes the
 * drawer and then either logs out or notifies the host.
 */
package com.dalsadex.citas.topnavigationdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.adapters.MenuListAdapter;
import com.dalsadex.citas.login.UsuarioLogin;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.model.menu.AppMenuItem;
import com.dalsadex.citas.model.menu.MenuList;

import java.util.ArrayList;

/**
 * The drawer's list: a header row (0, the agenda), the MenuList rows (1-6, 6 logs out) and the
 * rows 7-10 (link a patient, info, patients, entities). The activity gets the position of the
 * row selected. Row 0 is selected when the fragment is created, so the agenda opens.
 */
public class TopNavigationDrawerFragment extends Fragment {

	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * A list position that counts the header, so this is the sixth row after it; selecting it logs
	 * out and the host is not told.
	 */
	private static final int DESCONECTAR = 6;

	/**
	 * Set in onAttach and cleared in onDetach; selectItem checks for null outside that span.
	 */
	private NavigationDrawerCallbacks mCallbacks;
	/**
	 * Stays null until setUp runs, so a selection before then leaves the drawer alone.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
		}
		// Here the list and drawer don't exist yet, so this only stores the position and tells the
		// host; onCreateView checks the row later. After recreation with a saved 3, the host
		// reopens that row's section at once.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_top_navigation_drawer, container, false);

		// Inflated against the list for its layout params but not attached; as a header it shifts
		// every adapter position by one, so the first menu item is position 1.
		View header = inflater.inflate(R.layout.item_menu, mDrawerListView, false);
		Usuario usuario = Usuario.getInstance(getActivity());
		((ImageView) header.findViewById(R.id.menu_item_imageView)).setImageResource(R.drawable.ic_agenda);
		((TextView) header.findViewById(R.id.menu_item_textView)).setText(usuario.getNombre() + " " + usuario.getApellido());
		mDrawerListView.addHeaderView(header);

		// The four extra rows come after the MenuList items, so their positions depend on that
		// list's length plus the header.
		ArrayList<AppMenuItem> items = new MenuList(getActivity()).getMenuList();
		items.add(new AppMenuItem(getString(R.string.tit_enlazar_paciente), R.drawable.ic_profile));
		items.add(new AppMenuItem(getString(R.string.tit_info), R.drawable.ic_mensaje));
		items.add(new AppMenuItem(getString(R.string.tit_pacientes), R.drawable.ic_profile));
		items.add(new AppMenuItem(getString(R.string.tit_entidades), R.drawable.ic_entities));
		mDrawerListView.setAdapter(new MenuListAdapter(getActivity(), R.layout.item_menu, items));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView reports positions that include the header, which is the same numbering
				// that DESCONECTAR and the host use.
				selectItem(position);
			}
		});
		// Re-checks the row stored in onCreate, because the list didn't exist when it was
		// selected.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	/**
	 * @param fragmentId   the id of this fragment in the activity's layout
	 * @param drawerLayout the DrawerLayout holding this fragment
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mFragmentContainerView);
			}
		});
	}

	public void selectItem(int position) {
		// A negative position keeps the previous row. For example, selectItem(-1) closes the
		// drawer and still passes -1 to the host.
		if (position >= 0) {
			mCurrentSelectedPosition = position;
		}
		if (mDrawerListView != null && position >= 0) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (position == DESCONECTAR) {
			UsuarioLogin.logout(getActivity());
		} else if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity doesn't implement
		// NavigationDrawerCallbacks.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so the same row is selected after recreation.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	/**
	 * Implemented by the activity that hosts this fragment.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
}
