/*
 * Shows a pull-to-refresh advert wall whose tip text rotates through a list of advert keys and
 * reports whether the advert service can show the current one. Views are looked up in
 * onViewCreated and used in onActivityCreated, which builds the list, attaches the adapter, shows
 * the first tip and, on Android 6.0 and later, asks for phone-state and storage permissions. Each
 * refresh checks those permissions again, moves currentAdvert to the next key and sets tipIndex,
 * which getTipText maps to one of three string resources. A denied permission leads, in
 * onRequestPermissionsResult, to a dialog that can open the system settings.
 */
package com.prirerix.dict;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;

import com.cydjs.cycda.R;
import com.prirerix.pudding.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lib.common.ad.AdvertLauncher;

public class AdvertWallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    AdvertAdapter adapter;

    TextSwitcher tipSwitcher;
    /**
     * Selects the tip string in getTipText: 0 or 1 give the default tip, 2 the next-advert tip,
     * and anything higher the no-advert tip.
     */
    int tipIndex = 0;

    List<String> adverts;
    /**
     * Key of the advert last picked by onRefresh; a null or empty value makes the next refresh
     * start from index 0.
     */
    String currentAdvert;

    public AdvertWallFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resetting here makes a recreated view start on the default tip, and it means the check
        // on the next line always takes buildAdverts.
        tipIndex = 0;

        adverts = tipIndex == 0 ? buildAdverts() : emptyList();

        adapter = new AdvertAdapter();
        // recyclerView and tipSwitcher were assigned in onViewCreated, which runs before this
        // callback, so they are set by this point.
        recyclerView.setAdapter(adapter);

        tipSwitcher.setCurrentText(getTipText());

        // Runtime permission checks exist only from Android 6.0 (API 23). The return value is
        // ignored here because a denial is handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        tipSwitcher = (TextSwitcher) view.findViewById(R.id.tv_tip);

    }

    @Override
    public void onRefresh() {
        // A false return means a permission request was just sent. The spinner stops at once, but
        // the rotation below still runs.
        if (!requestStoragePermissions()) {
            swipeRefresh.setRefreshing(false);
        }

        // Advances round-robin: with adverts [a, b, c] and currentAdvert c, indexOf gives 2 and (2
        // + 1) % 3 = 0 picks a. A key no longer in the list restarts at 0. The modulo runs only
        // after indexOf found a match, so the list is non-empty and size is never zero.
        int index = 0;
        if (!TextUtils.isEmpty(currentAdvert)) {
            index = adverts.indexOf(currentAdvert);
            if (index >= 0) {
                index = (index + 1) % adverts.size();
            } else {
                index = 0;
            }
        }

        // With an empty list n is null, which also clears currentAdvert and forces tip 3 below.
        String n = adverts.isEmpty() ? null : adverts.get(index);
        currentAdvert = n;
        // Tip 2 when the advert service has this advert to show, tip 3 (no advert) otherwise.
        tipIndex = n != null && AdvertLauncher.isAvailable() ? 2 : 3;
        tipSwitcher.setText(getTipText());
        // Stops the spinner on every path, including when the permission branch above already
        // stopped it.
        swipeRefresh.setRefreshing(false);
    }

    private class AdvertViewHolder extends RecyclerView.ViewHolder {

        public AdvertViewHolder(View itemView) {
            super(itemView);
        }

    }

    private class AdvertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * getItemCount reports the size of this list, so the wall shows one row per view held
         * here; onBindViewHolder writes nothing into the rows.
         */
        ArrayList<View> items = new ArrayList<>();

        AdvertAdapter() {

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_advert_list_item, parent, false);

            return new AdvertViewHolder(view);
        }
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry. An empty array, as delivered when a
     * request is interrupted, counts as all granted.
     */
    private boolean allGranted(int[] grantResults) {
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }


    /**
     * Picks the resource from tipIndex, then styles it in two parts when it has a line break: the
     * first line bold at 1.08x size and the rest at 0.9x. For "Title\nBody", i is 5, so characters
     * 0 to 4 are bold and the smaller span starts at 6, leaving the newline unstyled. A string
     * with no newline, or one that starts with it (i == 0), is returned plain.
     */
    public CharSequence getTipText() {
        int res;

        if (tipIndex <= 1) {
            res = R.string.advert_wall_tip;
        } else if (tipIndex == 2) {
            res = R.string.advert_wall_tip_next;
        } else {
            res = R.string.advert_wall_tip_no_ad;
        }

        String message = getString(res);
        CharSequence strMessage = message;
        int i = message.indexOf('\n');
        if (i > 0) {
            SpannableString span = new SpannableString(message);
            span.setSpan(new RelativeSizeSpan(1.08f), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i += 1;
            span.setSpan(new RelativeSizeSpan(0.9f), i, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            strMessage = span;
        }

        return strMessage;
    }

    /**
     * Deals the result round by round: each pass removes one random entry from every non-empty
     * source list and appends it, and length sums what remains, so the loop stops once every list
     * is drained. With lists of sizes 3 and 1, the first round yields two entries and leaves 2,
     * then two single-entry rounds finish. Empty lists are skipped, and if all are empty the first
     * pass leaves length 0 and returns an empty list.
     */
    List<String> buildAdverts() {
        ArrayList<String> adverts = new ArrayList<>();

        ArrayList<ArrayList<String>> sourceList = new ArrayList<>();
        sourceList.add(new ArrayList<String>());
        sourceList.add(new ArrayList<String>());

        // Seeding from the clock gives a different order each time the list is built.
        Random random = new Random(System.currentTimeMillis());
        int length;

        do {
            length = 0;

            for (ArrayList<String> list : sourceList) {
                if (list.isEmpty()) {
                    continue;
                }

                int i = random.nextInt(list.size());
                String s = list.remove(i);
                adverts.add(s);

                length += list.size();
            }
        } while (length != 0);
        return adverts;
    }

    List<String> emptyList() {
        return new ArrayList<>();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestStoragePermissions() {
        List<String> permissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //硬件识别码
            if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED ) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            //本地存储目录
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (permissions.size() != 0) {
            String[] array = new String[permissions.size()];
            permissions.toArray(array);

            requestPermissions(array, 1024);
        }

        return permissions.isEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A different request code or any denial shows a dialog that a touch outside cannot
        // dismiss. OK opens the app settings through PermissionHelper, and Cancel only closes the
        // dialog.
        if (requestCode != 1024 || !allGranted(grantResults)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        PermissionHelper.openSettings(getActivity());
                    }
                }
            };

            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            };

            String title = getString(R.string.advert_wall_permission);
            CharSequence message = PermissionHelper.getMessage(getActivity());
            String okLabel = getString(android.R.string.ok);
            String cancelLabel = getString(android.R.string.cancel);

            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(okLabel, dl);
            builder.setNegativeButton(cancelLabel, dl);
            builder.setOnDismissListener(dismissListener);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

    }
}
