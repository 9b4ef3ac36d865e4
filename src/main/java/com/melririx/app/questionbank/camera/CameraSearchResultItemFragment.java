/*
 * Displays one page of the result pager as a single search result shown in a one-card list. The
 * fragment stores only its index in its arguments, and when its view is created it looks the
 * question up in the hosting CameraSearchResultActivity. It must therefore be hosted by that
 * activity, and only after the results have been stored there.
 */
package com.melririx.app.questionbank.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melririx.app.R;
import com.melririx.app.questionbank.model.QuestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraSearchResultItemFragment extends Fragment {
    private final List<QuestionItem> items = new ArrayList<>();

    /**
     * Keeping the index in the arguments lets a fragment the system recreates still know its page;
     * it reads the question again from the host.
     */
    public static Fragment newInstance(int index) {
        Fragment fragment = new CameraSearchResultItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("idx", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            int idx = args.getInt("idx");
            CameraSearchResultActivity hostAct = (CameraSearchResultActivity) getActivity();
            if (hostAct == null) {
                return;
            }
            List<QuestionItem> data = hostAct.getSearchResults();
            // An index at or past the end of the host's list, such as 3 when only three results
            // exist, leaves the page's RecyclerView without an adapter.
            if (idx >= data.size()) {
                return;
            }
            QuestionItem item = data.get(idx);
            RecyclerView recyclerView = view.findViewById(R.id.rv_item);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            // The card adapter gets a one-element list, so each page shows exactly one card.
            CameraSearchCardAdapter adapter = new CameraSearchCardAdapter(Collections.singletonList(item));
            recyclerView.setAdapter(adapter);
        }
    }
}
