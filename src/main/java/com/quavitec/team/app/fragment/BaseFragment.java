/*
 * Shared base for the app's fragments. It keeps the host activity as context from onCreate and
 * offers helpers to set the top-bar title, hide the back button, finish the host and show short
 * toasts.
 */
package com.quavitec.team.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevex.quavitec.R;

public class BaseFragment extends Fragment{
    /**
     * Null until onCreate, so the helpers that use it must run after that.
     */
    protected Activity context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
    
    /**
     * Looks the title up in the activity's whole view tree. Any exception, such as a missing view,
     * is printed and ignored.
     */
    public void setMTtile(String title){
    	try {
	    	TextView tvTitle = (TextView)context.findViewById(R.id.tv_top_title);
	    	tvTitle.setText(title);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void setMTtile(View v,String title){
    	try {
    		TextView tvTitle = (TextView)v.findViewById(R.id.tv_top_title);
	    	tvTitle.setText(title);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Resolves the string resource and sets it through the activity-level lookup.
     */
    public void setMTtile(int id){
    	setMTtile(getString(id));
    }
    
    public void onFinish(View v){
    	context.finish();
    }
    
    public void hideFinish(View v){
    	v.findViewById(R.id.btn_top_left).setVisibility(View.GONE);
    }
    
    public LayoutInflater getInflate(){
    	return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void showTost(String ss){
    	Toast.makeText(getActivity(), ss, Toast.LENGTH_SHORT).show();
    }
}
