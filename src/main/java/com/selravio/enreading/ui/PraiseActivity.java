/*
 * Lists the users passed in through the infoStaredModels extra, showing each one's avatar and
 * name. init sets the title and attaches the adapter once, and each row gets an AuthorListener
 * built with that user's id.
 */
package com.selravio.enreading.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.AuthorListener;
import com.selravio.enreading.component.UImageView;
import com.selravio.enreading.model.RecordInfoStaredModel;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 
 * 点赞人列表
 *
 */
@EActivity(R.layout.praiseinfo)
public class PraiseActivity extends BaseActivity {
	@ViewById
	ListView userlist = null; //点赞人列表
	/**
	 * Supplied by the launching intent; the adapter reads it directly and nothing here changes it.
	 */
	@Extra
	List<RecordInfoStaredModel> infoStaredModels = null; // 点赞列表
	PraiseReadAdapter praiseReadAdapter =null; // 点赞适配器
	@ViewById
	TextView title=null; //显示点赞布局文本内容
	
	@AfterViews
	public void init()
	{		
		title.setText(R.string.praise_info);
		
         praiseReadAdapter=new PraiseReadAdapter();
         userlist.setAdapter(praiseReadAdapter);
	}
	
	@Click(R.id.head_back)
	public void onBackClick()
	{
		back();
	}
	
	//适配器
		public class PraiseReadAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				// A null or empty extra gives zero rows, so getView never indexes into a missing
				// list.
				return infoStaredModels!=null&&infoStaredModels.size()>0?infoStaredModels.size():0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			
				if(convertView==null)
				{
					// Inflated without a parent; because no holder is kept, the child views are
					// looked up again on every bind.
					convertView=LayoutInflater.from(PraiseActivity.this).inflate(R.layout.praise_item, null);
				}
				UImageView imageView=(UImageView)convertView.findViewById(R.id.image_icon);
				TextView content=(TextView)convertView.findViewById(R.id.content);
				
				RecordInfoStaredModel recordinfoStaredModel=infoStaredModels.get(position);
				ImageUtils.display(imageView, recordinfoStaredModel.getAvatar());
				content.setText(recordinfoStaredModel.getUsername());
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				// Replaces the listener set just above, so a tap is handled by AuthorListener with
				// this row's user id.
				convertView.setOnClickListener(new AuthorListener(PraiseActivity.this,recordinfoStaredModel.getUserid()));
				
				return convertView;
			}
			
		}
		

}
