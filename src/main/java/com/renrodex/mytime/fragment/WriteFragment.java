/*
 * Screen for writing a comment on an activity. It reads the activity id from its arguments and
 * opens the keyboard on entry. On commit it posts the trimmed text through MTApi.toComment and
 * pops itself off the back stack once the server answers. The back button hides the keyboard and
 * pops without sending anything.
 */
package com.renrodex.mytime.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

public class WriteFragment extends BaseFragment implements View.OnClickListener {


    private ImageButton backIb;
    private EditText writeCommentEt;
    private TextView commitTv;

    /**
     * Read from the "activityid" argument in initView and sent with the comment as a string.
     */
    private int acitivityid;

    @Override
    protected int getLayout() {
        return R.layout.fragment_write_comment;
    }

    @Override
    protected void initView() {

        backIb = (ImageButton) rootView.findViewById(R.id.write_comment_back);
        writeCommentEt = (EditText) rootView.findViewById(R.id.write_comment_et);
        commitTv = (TextView) rootView.findViewById(R.id.write_comment_commit);

        // Needs an arguments Bundle to be set; if the key is absent, Bundle.getInt returns 0.
        acitivityid = getArguments().getInt("activityid");


        backIb.setOnClickListener(this);
        commitTv.setOnClickListener(this);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so a keyboard hidden on entry is
        // shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_comment_back:

                // The keyboard is hidden before popping, so it does not stay up over the previous
                // screen. The edit field's window is used, so no view needs to hold focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(writeCommentEt.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

               getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.write_comment_commit:
                // Trimming first means whitespace-only input fails the check below and nothing is
                // sent.
                String writeContent = writeCommentEt.getText().toString().trim();
                if (StringUtils.isEmpty(writeContent)) {
                    ToastUtils.toast("请填写评论内容");
                    return;
                }
                // The id goes as its decimal string, e.g. 12 becomes "12".
                MTApi.toComment(acitivityid+"", writeContent, new RenroDexResult<String>(getActivity()) {

                    @Override
                    public void onResponse(String response, String stateMessage) {
                        // The toast comes before the isAdded check, so it appears even when the
                        // screen is already gone.
                        ToastUtils.toast("评论成功");
                        // A screen left or recreated while the request ran has nothing to close.
                        if (!isAdded()) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(writeCommentEt.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                break;
        }
    }
}
