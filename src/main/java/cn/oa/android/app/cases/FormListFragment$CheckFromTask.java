/*
 * Asks the server whether a form may still be used before it is opened. onPreExecute shows a
 * progress dialog, doInBackground calls the form-check API, and onPostExecute either opens the
 * form, shows a disabled-form dialog, or shows a failure toast. The execute arguments are the form
 * id, the form name, a recent-items index and an adapter. The last two let the disabled dialog
 * remove the matching recent row.
 */
package cn.oa.android.app.cases;

import android.app.AlertDialog;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

class FormListFragment$CheckFromTask extends AsyncTask
{

    /**
     * This is set only when the check starts from a recent-items row, and it is read by the
     * disabled-form dialog's listener.
     */
    FormListFragment$MyExpandableListAdapter adapter;
    int formId = -1;
    private String formName;
    /**
     * -1 means the check did not start from a recent-items row.
     */
    int itemIndex = -1;
    final FormListFragment fragment;

    @Override
    protected Object doInBackground(Object params[])
    {
        return checkAvailable(params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // The result has three states: true opens the form, false means the form is disabled, and
        // null means the check itself failed.
        Boolean available = (Boolean)result;
        fragment.dismissProgress();
        if(available == null)
            fragment.showShortToast("\u8868\u5355\u53EF\u7528\u6027\u9A8C\u8BC1\u5931\u8D25");
        else
        if(available)
            fragment.openCase(formId, formName);
        else
            (new AlertDialog.Builder(fragment.activity)).setTitle("\u63D0\u793A").setMessage("\u8BE5\u8868\u5355\u5DF2\u505C\u7528,\u8BF7\u8054\u7CFB\u7BA1\u7406\u5458").setPositiveButton("\u6211\u77E5\u9053\u4E86", new FormListFragment$CheckFromTask$1(this)).create().show();
    }

    FormListFragment$CheckFromTask(FormListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    /**
     * Parameter order is formId, formName, itemIndex, adapter. The instanceof checks let a null
     * adapter or other types fall through and keep the field defaults.
     */
    private Boolean checkAvailable(Object params[])
    {
        ApiClient client;
        if(params[0] instanceof Integer)
            formId = (Integer)params[0];
        if(params[1] instanceof String)
            formName = (String)params[1];
        if(params[2] instanceof Integer)
            itemIndex = (Integer)params[2];
        if(params[3] instanceof FormListFragment$MyExpandableListAdapter)
            adapter = (FormListFragment$MyExpandableListAdapter)params[3];
        client = fragment.app.getApiClient();
        try
        {
            // Any return code that ExplainServerInfoUtil does not count as success is reported as
            // "disabled" rather than as a failure.
            if(ExplainServerInfoUtil.isSuccess(client.checkForm(fragment.app.getUserNo(), fragment.app.getEnterpriseNo(), formId).getReturncode()))
                return true;
            else
                return false;
        }
        catch(ApiCredentialsException e)
        {
            e.printStackTrace();
        }
        catch(ApiParseException e)
        {
            e.printStackTrace();
        }
        catch(ApiException e)
        {
            // This error code is treated as the form being disabled. Every other ApiException
            // falls through and returns null.
            if(e.getErrorCode() == 1007)
                return false;
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        // Reached after any caught exception other than the special error code, which makes
        // onPostExecute show the failure toast.
        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        fragment.showProgress("\u8868\u5355\u53EF\u7528\u6027\u9A8C\u8BC1");
    }
}
