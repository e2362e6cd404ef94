/*
 * Shows a pull-to-refresh list of PDF e-books that switches between an online catalogue, fetched
 * page by page as JSON, and the PDF files found in a local ebook directory. The title-bar button's
 * label is the only record of the mode: it names the mode a click will switch to. The search
 * button, pull-down and pull-up all read that label to choose a loader. Each loader runs as an
 * AbTask item whose getList builds rows and whose update copies them into the one list backing the
 * adapter. Online mode also installs item-click and context-menu handlers to view, download, open
 * or delete books, with file names checked through bookFile.
 */
package com.raldazo.atools.ui.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.cache.image.AbImageBaseCache;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.raldazo.atools.AtoolsApplication;
import com.raldazo.atools.R;
import com.raldazo.atools.adapter.AppListAdapter;
import com.raldazo.atools.utils.Helper;
import com.raldazo.atools.utils.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * Backing rows for the adapter; loaders clear and refill this same instance and loadMoreTask
	 * appends to it, and click and menu positions index into it.
	 */
	private List<Map<String, Object>> list = null;
	private AtoolsApplication application;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private TextView ebooktips = null;
	private EditText edtSearch = null;
	private Button btnSearch = null;
	/**
	 * Last online page loaded; refreshTask resets it to 1 and loadMoreTask moves it forward.
	 */
	private int currentPage = 1;
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private AbTitleBar mAbTitleBar = null;
	private AppListAdapter myListViewAdapter = null;

	/**
	 * Item ids for the context menu that remotePdfDisplay builds and onContextItemSelected
	 * dispatches on.
	 */
	private final static int MI_DOWM= 272;
	private final static int MI_OPEN= 273;
	private final static int MI_DEL= 274;
	
    /**
     * Base that online book names are appended to, both for the viewer path and for downloads.
     */
    private final String QNUrl = "http://books.example/";
    
	/**
	 * Load dialog created by remotePdfDisplay; both loaders' update callbacks call loadFinish on
	 * it.
	 */
	private AbLoadDialogFragment mDialogFragment = null;
	/**
	 * Uses external storage when it is mounted and the data directory otherwise, creating one
	 * missing directory level with mkdir. The returned path ends in a slash so callers can append
	 * a file name directly.
	 */
	public String getFileDir(){
		 String filesPath;
	        String sdCardState = Environment.getExternalStorageState();
	        if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
	        	filesPath = Environment.getExternalStorageDirectory() + "/ebook/";
	        }else{
	        	filesPath = Environment.getDataDirectory() + "/ebook/";
	        }
	        
	        File file = new File(filesPath);  
	        if(!file.exists())   
	        	file.mkdir(); 
	        return filesPath;
	}

	/**
	 * Returns the file for name inside the ebook directory, or null if its canonical path falls
	 * outside it or canonicalisation throws. For example "../x.pdf" resolves to the parent and
	 * gives null. The separator appended to the base keeps a sibling such as ".../ebookX/a.pdf"
	 * from passing the prefix check against ".../ebook".
	 */
	private File bookFile(String name) {
		File base = new File(getFileDir());
		File file = new File(base, name);
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.pull_to_refresh_list);
		application = (AtoolsApplication) this.getApplication();
		ebooktips=(TextView)findViewById(R.id.tips);
		// Appends the local storage path to the tip text from the layout.
		ebooktips.setText(ebooktips.getText().toString() + "\n本地路径："+getFileDir());
		ebooktips.setVisibility(View.VISIBLE);
		//设置标题
        mAbTitleBar=this.getTitleBar();
        mAbTitleBar.setTitleText("电子书");
        mAbTitleBar.setLogo(R.drawable.button_selector_back);


        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);

        mAbTitleBar.setLogoLine(R.drawable.line);
        mAbTitleBar.clearRightView();

        //添加右侧更多按钮
        View rightViewMore = mInflater.inflate(R.layout.ebook_clearcache_btn, null);
        mAbTitleBar.addRightView(rightViewMore);
        final Button bookStore = (Button)rightViewMore.findViewById(R.id.btnbookstore);
        final Button btnClear = (Button)rightViewMore.findViewById(R.id.clearcacheBtn);
        // A "本地" label means the online list is showing, so a click loads the local files and
        // relabels the button "在线"; any other label switches back to the online list.
        bookStore.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
        		if(bookStore.getText().toString().contains("本地")){
        			localPdfTask();
        			bookStore.setText("在线");
        		}
        		else{
        			remotePdfDisplay();
        			bookStore.setText("本地");
        		}
        	}
        });
        btnClear.setOnClickListener(new View.OnClickListener(){
        	
			public void onClick(View v) {
				// Cache clearing runs as an AbTask item: get clears the download files and the
				// bitmap cache, and update then shows the confirmation toast.
				AbTask task = AbTask.newInstance();
				AbTaskItem item = new AbTaskItem();
				item.setListener(new AbTaskListener(){

					@Override
					public void update() {
						AbToastUtil.showToast(getApplicationContext(), "缓存已清空完成");
					}

					@Override
					public void get() {
		    			try {
		    				AbFileUtil.clearDownloadFile();
		    				AbImageBaseCache.getInstance().clearBitmap();
		    			} catch (Exception e) {
		    				AbToastUtil.showToastInThread(getApplicationContext(), e.getMessage());
		    			}
					}});
				task.execute(item);
			}});

        edtSearch = (EditText)findViewById(R.id.edtSearch);
        btnSearch = (Button)findViewById(R.id.btnSearch);
        // Search reruns the loader of the mode that is showing. Online it goes through
        // remotePdfDisplay, which shows the load dialog and refetches from page 1 with the search
        // text.
        btnSearch.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view) {
        		if(bookStore.getText().toString().contains("本地"))
        			remotePdfDisplay();
        		else
        			localPdfTask();
        	}
        });
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//获取Header对象 ，设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//获取Footer对象 ，设置进度条的样式
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// The adapter keeps this list instance, so loaders mutate it in place and call
		// notifyDataSetChanged rather than replacing it.
		list = new ArrayList<Map<String, Object>>();
		//使用自定义的Adapter
		myListViewAdapter = new AppListAdapter(
				BookActivity.this, 
				list,
				R.layout.ebook_item_list,
				new String[] {
						"itemsIcon", 
						"name",
						"textleft",
						"textright"},
				new int[] { 
						R.id.itemsIcon,
						R.id.itemsTitle,
						R.id.itemsleft,
						R.id.itemsright});
		mListView.setAdapter(myListViewAdapter);
		// The screen starts on the online list.
		remotePdfDisplay();
	}

	/**
	 * Builds the page URL, adds the search text when it is non-empty, issues a GET and turns the
	 * "list" array into row maps. A network exception returns an empty list. A JSON error keeps
	 * the rows parsed before it. Called from task getList callbacks.
	 */
	List<Map<String, Object>> getArticle(int currentPage){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		String myurl = "";
		String search=edtSearch.getText().toString().trim();
		myurl="http://app.example/app/atools/ebook_json.php?page="+currentPage;

		if (search!=null && search.length()>0){
			// URLEncoder.encode uses the platform default charset and turns spaces into '+', e.g.
			// "java book" becomes "java+book".
			myurl+="&search="+URLEncoder.encode(search);
		}

		HttpGet getMethod = new HttpGet(myurl);
		String res="";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(getMethod);
			String tag=this.getClass().getName();
			Log.i(tag, "resCode = " + response.getStatusLine().getStatusCode());
			res=EntityUtils.toString(response.getEntity(),"utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return list;
		} catch (IOException e) {
			e.printStackTrace();
			return list;
		}
		try {
			JSONObject result = new JSONObject(res); // 先将字符串转换为json对象
			JSONArray jsonObjs = result.getJSONArray("list");
			for (int i = 0; i < jsonObjs.length(); i++) {// 遍历JSONArray
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				// tid, name and pagenum are required: getInt or getString throws JSONException
				// when one is missing, which ends the loop. size and img are optional and default
				// to 0 and "".
				int tid = jsonObj.getInt("tid");
				String name = jsonObj.getString("name");
				String path = "";

				try{
					path=QNUrl + name;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				int pagenum = jsonObj.getInt("pagenum");
				int size = 0;
				if (!jsonObj.isNull("size")) {
					size = jsonObj.getInt("size");
				}
				String itemsIcon = "";
				if (!jsonObj.isNull("img")) {
					itemsIcon = jsonObj.getString("img");
				}
				
				// Keys itemsIcon, name, textleft and textright feed the adapter's views; tid,
				// path, pagenum and size are read by the click and menu handlers.
				Map<String, Object> map = new HashMap<String, Object>();
	            map.put("tid", tid);
				map.put("name", name);
				map.put("path", path);
				map.put("pagenum", pagenum);
				map.put("size", size);
				map.put("textleft", "页数："+pagenum);
				map.put("textright", "大小："+Helper.formatSize(size));
				map.put("itemsIcon", itemsIcon);
				list.add(map);
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return list;
	}
	
	/** 
	 * 刷新操作
	 */
	public void refreshTask(){
		//logger
		AbLogUtil.prepareLog(BookActivity.class);
		// Always reloads the online list from page 1; pull-down runs it only in online mode.
		AbTask mAbTask = AbTask.newInstance();    
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			//获取数据的回调函数
			public List<?> getList() {
				// Resetting the page here makes a later loadMoreTask fetch page 2.
				currentPage = 1;
				return getArticle(currentPage);
			}

			@Override
			//更新界面的回调函数
			public void update(List<?> result) {
				// Closes the load dialog that remotePdfDisplay opened.
				mDialogFragment.loadFinish();
				AbLogUtil.d(BookActivity.class, "返回", true);
				List<Map<String, Object>> newList = (List<Map<String, Object>>) result;
				// The list is cleared even when the result is empty, and the adapter is notified
				// either way.
				list.clear();
				if ((newList != null) && (newList.size() > 0)) {
					list.addAll(newList);
					// The rows were already copied into list, so clearing the returned list leaves
					// the display unchanged.
					newList.clear();
				}
				myListViewAdapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
	
	@Override
	//刷新
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down reloads the list that is showing, read from the title button's label as the
		// search does: "本地" means online mode, where it fetches page 1.
		if (((Button)findViewById(R.id.btnbookstore)).getText().toString().contains("本地"))
			refreshTask();
		else
			localPdfTask();
	}

	@Override
    //加载
	public void onFooterLoad(AbPullToRefreshView view) {
		// Only the online list has further pages; the local list is already whole.
		if (((Button)findViewById(R.id.btnbookstore)).getText().toString().contains("本地"))
			loadMoreTask();
		else
			mAbPullToRefreshView.onFooterLoadFinish();
	}

	
	@Override
	protected void onResume(){
		super.onResume();
	}
	/**
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 远程使用pdf
	 */
	public void remotePdfDisplay()
	{
		// The viewer gets a URL built from QNUrl plus Uri.encode(name), not the stored path, so
		// characters such as spaces are percent-encoded; "a b.pdf" becomes "a%20b.pdf".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as the index into list.
				Map<String, Object> map = list.get((int) id);
				int tid = (Integer)map.get("tid");
				String name = (String)map.get("name");
				String nPath = (String)map.get("path");
				int pagenum = (Integer)map.get("pagenum");
				Log.d("","----pos"+position+" pagenum:"+pagenum+"  path:"+nPath+"  "+name);

				Intent intent = new Intent(BookActivity.this, PdfViewerActivity.class);
				intent.putExtra( "pagenum",pagenum);
				intent.putExtra( "path",QNUrl+ Uri.encode(name));
				intent.putExtra( "name",name);
	    	    startActivity(intent);
			}
		});
		// Offers Open and Delete when the book already exists in the ebook directory, otherwise
		// Download. A name that bookFile rejects (null) also gets Download.
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo mi=(AdapterView.AdapterContextMenuInfo)menuInfo;
				Map<String, Object> map = list.get(mi.position);
				String name = (String)map.get("name");
				menu.setHeaderTitle(name);
				File file = bookFile(name);
				if (file != null && file.exists()){
					menu.add(0,MI_OPEN,0,"打开");
					menu.add(0,MI_DEL,0,"删除");
				}
				else
					menu.add(0,MI_DOWM,0,"下载");
			}			
		});
		ebooktips.setVisibility(View.VISIBLE);
		mAbTitleBar.setTitleText("在线电子书");
		// The fetch itself starts from the dialog's onLoad callback, which calls refreshTask.
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.ic_load,"加载中,请稍等");
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
			@Override
			public void onLoad() {
				refreshTask();
			}
		});		
	}

	/**
	 * 本地pdf列表处理
	 */
	public void localPdfTask(){
		// Local rows open their stored absolute path through the PDF intent from Helper.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Map<String,Object> map = list.get((int) id);
				String name = (String)map.get("name");
				String nPath = (String)map.get("path");
				Intent intent = Helper.getPdfFileIntent(nPath);
				startActivity( intent );
			}
		});

		// Local mode drops the context menu, since download, open and delete apply to online rows
		// only.
		mListView.setOnCreateContextMenuListener(null);
		ebooktips.setVisibility(View.GONE);
		mAbTitleBar.setTitleText(getFileDir());
		
		
		//logger
		AbLogUtil.prepareLog(BookActivity.class);
		AbTask mAbTask = AbTask.newInstance();    
		
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			//获取数据的回调函数
			public List<?> getList() {
				// Builds a row for each ".pdf" file that Helper.GetFiles returns for the ebook
				// directory, filtered by search text. Only name, path, size and textright are set.
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Vector<String> vector = Helper.GetFiles(getFileDir(), ".pdf");
				String search=edtSearch.getText().toString().trim();
				for (int i = 0; i < vector.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					
					// The filter is a case-sensitive substring match on the file name. Input of
					// only spaces has a non-zero length but trims to "", and contains("") is true,
					// so every file passes.
					if (edtSearch.length()>0)
					{
						if(!vector.get(i).contains(search))
							continue;
					}
					map.put("name", vector.get(i));
					map.put("path", getFileDir()+vector.get(i));
					FileInputStream fis = null;
					try {
						// If the file cannot be opened, fis stays null and the size stays 0.
						fis = new FileInputStream(getFileDir()+vector.get(i));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					long size=0;
					try {
						if (fis != null) {
							// The size is the byte count the stream reports through available().
							size = fis.available();
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					map.put("size", size);
					// Integer division shows whole megabytes: 3,500,000 / 1,048,576 = 3, so "3MB";
					// files under 1 MB show "0MB".
					map.put("textright", "大小："+(size/(1024*1024))+"MB");
					
					list.add(map);
				}

				return list;
			}

			@Override
			//更新界面的回调函数
			public void update(List<?> result) {
				
				mDialogFragment.loadFinish();

				List<Map<String, Object>> newList = (List<Map<String, Object>>) result;
				list.clear();
				if ((newList != null) && (newList.size() > 0)) {
					list.addAll(newList);
					newList.clear();
				}
				myListViewAdapter.notifyDataSetChanged();
				// The local list also ends the pull-down animation, because onHeaderRefresh uses
				// this loader in local mode.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}

    @Override
    public boolean onContextItemSelected(MenuItem item){
        // The menu position indexes the same list the menu was built from. path is the remote URL
        // used only by Download.
        AdapterView.AdapterContextMenuInfo mi=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        Map<String, Object> map = list.get(mi.position);
        final String name = (String)map.get("name");
        final String path = QNUrl+ Uri.encode(name);

        switch (item.getItemId()) {
            case MI_OPEN: {
            	// Opening checks the name through bookFile first, then passes the directory path
            	// plus name to the PDF intent.
            	String nPath = getFileDir()+name;
				File file = bookFile(name);
				if(file != null && file.exists()) {
					Intent intent = Helper.getPdfFileIntent(nPath);
					startActivity(intent);
				}
				else{
					AbToastUtil.showToast(getApplicationContext(), "文件不存在："+getFileDir()+name);
				}
            }
            break;
            case MI_DEL:{
                File file = bookFile(name);
                // Only an existing regular file inside the ebook directory is deleted. The list
                // itself is not reloaded.
                if (file != null && file.exists() && file.isFile()) {
                   file.delete();
                   AbToastUtil.showToast(getApplicationContext(), "文件删除成功");
                }
            }
            break;
            case MI_DOWM:{
        		AbTask mAbTask = AbTask.newInstance();    

        		AbTaskItem taskItem = new AbTaskItem();
        	    taskItem.setListener(new AbTaskListener() {
        	        // Holds the path that get downloads to. It stays "" when the download throws,
        	        // and update then returns early without a toast.
        	        String des = "";

        	        public void update() {
        	            if (des == null || des.length() == 0)
        	                return;

        	            File resFile = new File(des);
        	            if (des.length() > 0 && resFile != null) {
        	                File newFile = bookFile(name);
        	                if (newFile != null) {
        	                    // Moves the downloaded file to the book's own name inside the
        	                    // ebook directory.
        	                    resFile.renameTo(newFile);
        	                }
        	                AbToastUtil.showToast(BookActivity.this.getApplicationContext(), name + "下载完成");
        	            }
        	        }
        	        public void get()
        	        {
        	            try {
        	            	des = AbFileUtil.downloadFile(path, getFileDir());
        	            } catch (Exception e) {
        	            	AbToastUtil.showToastInThread(BookActivity.this.getApplicationContext(), name + "下载失败");
        	            }
        	        }

        	    });
        	    MyLogger.d(name + " \n" + path + "\n " + getFileDir());
        	    AbToastUtil.showToast(BookActivity.this.getApplicationContext(), name + "开始下载");
        	    mAbTask.execute(taskItem);
            }
            break;
        }
        // Every case falls through to the superclass result.
        return super.onContextItemSelected(item);
    }

	/**
	 * 加载更多
	 */
	public void loadMoreTask(){
		// Appends the next online page. The footer-finish call runs whether or not rows arrived,
		// so the pull-up indicator always stops.
		AbTask mAbTask = AbTask.newInstance();    
		
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> result) {
				List<Map<String, Object>> newList = (List<Map<String, Object>>) result;
				if ((newList != null) && (newList.size() > 0)) {
					list.addAll(newList);
					myListViewAdapter.notifyDataSetChanged();
					newList.clear();
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			@Override
			public List<?> getList() {
				
				List<Map<String, Object>> newList = null;
				try {
					// The page number is raised before the fetch and lowered again if the page
					// comes back empty (getArticle catches network and JSON errors and returns no
					// items) or an exception leaves getArticle, so the next pull asks again.
					currentPage ++ ;
					newList = getArticle(currentPage);
					if (newList.size() == 0)
						currentPage -- ;
				} catch (Exception e) {
					currentPage -- ;
					AbToastUtil.showToastInThread(BookActivity.this, e.getMessage());
				}
				return newList;
			}
		});
		mAbTask.execute(item);		
	}

}
