/*
 * Theme picker with two three-column grids: themes from ThemeManager, and remote themes read from
 * the Firebase "themeapp" node. Local themes load when the view is created; remote entries arrive
 * through a child listener attached half a second later, and any whose name matches a local theme
 * is skipped. Choosing a local theme, or a downloaded remote one, stores its name under
 * Constant.NEW_THEME in AppPref and relaunches the activity with its own intent. apiArrayList and
 * arrayListName grow together, so one position indexes both, and downTheme relies on this to find
 * the database key of the clicked entry.
 */
package com.elvelix.freemessage.forios.fragment.fragmentchild;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.adapter.ThemeAdapter;
import com.elvelix.freemessage.forios.adapter.ThemeApiAdapter;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.dialog.YesNoDialogBlur;
import com.elvelix.freemessage.forios.download.DownloadManager;
import com.elvelix.freemessage.forios.manager.ThemeManager;
import com.elvelix.freemessage.forios.model.ThemeApi;
import com.elvelix.freemessage.forios.model.ThemeFile;
import com.otherlibrary.tiplibrary.AppPref;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ThemeFragment extends Fragment {
    @BindView(R.id.txt_name_default)
    TextView txtNameDefault;

    @BindView(R.id.layout_bg)
    LinearLayout layoutBg;
    @BindView(R.id.ry_default)
    RecyclerView ryDefault;
    @BindView(R.id.ry_other)
    RecyclerView ryOther;

    @BindView(R.id.txt_name_default1)
    TextView txtNameOther;
    @BindView(R.id.sw_theme)
    ScrollView swTheme;
    /**
     * Adapter over themeFiles for the first grid; clicking one of its items asks before applying
     * the theme.
     */
    private ThemeAdapter themeAdapter;
    @BindView(R.id.tw_other)
    TableRow twOther;


    @BindView(R.id.tw_my)
    TableRow twMy;
    /**
     * Loaded once per view in onViewCreated; loadTheme checks remote names against it to drop
     * duplicates.
     */
    private ArrayList<ThemeFile> themeFiles;
    private ThemeApiAdapter themeApiAdapter;
    /**
     * Theme data shown by themeApiAdapter. arrayListName holds the database key at the same index.
     */
    private ArrayList<ThemeApi> apiArrayList;
    private ArrayList<String> arrayListName;
    private FirebaseDatabase database;
    private DatabaseReference databaseReference;
    /**
     * Kept so onDestroyView can detach the listener that loadTheme added.
     */
    private ChildEventListener themeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Both lists start fresh each time the view is built, so a reattached fragment refills
        // them rather than appending to old entries.
        apiArrayList = new ArrayList<>();
        arrayListName = new ArrayList<>();
        OverScrollDecoratorHelper.setUpOverScroll(swTheme);

        ThemeControler themeControler = ThemeControler.getInstance();
        // Only colour themes repaint the background and the two header rows.
        if (themeControler.getCato().equals(Constant.CATO_COLOR)) {
            layoutBg.setBackgroundColor(themeControler.getColorBackground());
            twMy.setBackgroundColor(themeControler.getColorHeader());
            twOther.setBackgroundColor(themeControler.getColorHeader());
        }
        ryDefault.setLayoutManager(new GridLayoutManager(getContext(), 3));
        ryOther.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Both adapters get list references: themeApiAdapter shares apiArrayList, which loadTheme
        // appends to later.
        themeFiles = ThemeManager.getIntansce().loadThumTheme();
        themeAdapter = new ThemeAdapter(getContext(), themeFiles);
        themeApiAdapter = new ThemeApiAdapter(getContext(), apiArrayList);
        themeAdapter.setClickListener(new ThemeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                YesNoDialogBlur yesNoDialogBlur = YesNoDialogBlur.newInstance("You want to set this Theme ?", new YesNoDialogBlur.ClickSetTheme() {
                    @Override
                    public void onClickYes() {
                        // The position is turned into a name through ThemeManager, and that name
                        // becomes the new theme preference.
                        AppPref.getPref(getContext()).putString(Constant.NEW_THEME, ThemeManager.getIntansce().getNameTheme(position));
                        // The activity's own intent is reused after finish, so the same screen
                        // launches again once the preference is written.
                        Intent intent = getActivity().getIntent();
                        getActivity().finish();
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {

                    }


                });
                yesNoDialogBlur.show(getChildFragmentManager(), "theme_default");
            }
        });
        themeApiAdapter.setClickListener(new ThemeApiAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A remote theme must be downloaded before it can be applied.
                downTheme(position);

            }
        });
        txtNameDefault.setTextColor(themeControler.getColorTitleSms());
        txtNameOther.setTextColor(themeControler.getColorTitleSms());
        ryDefault.setAdapter(themeAdapter);
        ryOther.setAdapter(themeApiAdapter);
        // Handler() uses the looper of the current thread, here the main thread, so loadTheme runs
        // there 500 ms after the view is set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTheme();
            }
        }, 500);

    }

    /**
     * Each call adds a listener, removed when the view goes. It fires onChildAdded once for every
     * existing child and then once per child added later.
     */
    private void loadTheme() {
        // Each call overwrites themeListener, so onDestroyView can only remove the listener added
        // most recently.
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        themeListener = databaseReference.child("themeapp").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Maps the child's fields onto ThemeApi; the child's key is kept separately in
                // arrayListName.
                ThemeApi themapi = dataSnapshot.getValue(ThemeApi.class);

                // Skip remote themes that are already available locally
                boolean check = false;
                for (int i = 0; i < themeFiles.size(); i++) {
                    if (themapi.getName().equals(themeFiles.get(i).getThemeName())) {
                        check = true;
                        break;
                    }
                }
                if (!check) {
                    // The key and the theme are appended together to keep the two lists
                    // index-aligned; notifyDataSetChanged then redraws the whole grid.
                    arrayListName.add(dataSnapshot.getKey());
                    apiArrayList.add(themapi);
                    themeApiAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Builds a DownloadManager for the theme name at pos, registers the result callback, and
     * starts the download last. checkData receives the saved path; a null path ends the flow with
     * no counter update and no dialog.
     */
    private void downTheme(final int pos) {
        DownloadManager downloadManager = new DownloadManager(getActivity().getSupportFragmentManager(), getContext(), apiArrayList.get(pos).getName(), new DownloadManager.CheckDownload() {
            @Override
            public void checkData( String path) {
                // A non-null path is the success case: the remote download count goes up and the
                // user is asked whether to apply the theme.
                if (path != null) {

                    // Increment the theme's download counter
                    databaseReference.child("themeapp").child(arrayListName.get(pos)).addChildEventListener(new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            // Children of the theme node come one by one, and only "downloads" is
                            // rewritten as its value plus one, for example 41 becomes 42, once:
                            // the listener goes then. Without that child nothing is written.
                            if (dataSnapshot.getKey().equals("downloads")) {
                                databaseReference.child("themeapp").child(arrayListName.get(pos)).removeEventListener(this);
                                // Firebase returns whole numbers as Long, which is why the cast is
                                // to Long before adding one.
                                Long downloads = (Long) dataSnapshot.getValue();
                                databaseReference.child("themeapp").child(arrayListName.get(pos)).child("downloads").setValue(downloads + 1);
                            }

                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    YesNoDialogBlur yesNoDialogBlur = YesNoDialogBlur.newInstance("You want to set this Theme ?", new YesNoDialogBlur.ClickSetTheme() {
                        @Override
                        public void onClickYes() {
                            // For a remote theme the stored name comes from apiArrayList rather
                            // than from ThemeManager.
                            AppPref.getPref(getContext()).putString(Constant.NEW_THEME, apiArrayList.get(pos).getName());
                            Intent intent = getActivity().getIntent();
                            getActivity().finish();
                            startActivity(intent);




                        }

                        @Override
                        public void onClickNo() {
                            // Declining detaches and reattaches this fragment, found by the
                            // "THEME" tag that SettingChildFragment gave it. That runs
                            // onDestroyView and onViewCreated again, so both grids reload from
                            // ThemeManager and Firebase.
                            Fragment frg = getFragmentManager().findFragmentByTag("THEME");
                            final FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.detach(frg);
                            ft.attach(frg);
                            ft.commit();
                        }
                    });
                    yesNoDialogBlur.show(getChildFragmentManager(), "other_theme");

                }
            }
        });

        // Starts the download from the entry's file link, labelled "theme"; the callback above
        // fires when it finishes.
        downloadManager.downloadFileid(apiArrayList.get(pos).getLinkFile(), "theme");
    }

    @Override
    public void onDestroyView() {
        // The check covers a view destroyed before the delayed loadTheme ever ran, when no
        // listener exists yet.
        if (themeListener != null) {
            databaseReference.child("themeapp").removeEventListener(themeListener);
        }
        super.onDestroyView();
    }
}
