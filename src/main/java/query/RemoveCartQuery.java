package query;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.example.medicinework.CartActivity;

public class RemoveCartQuery 
{
	CartActivity activity;
	
	
	  
	   private ProgressDialog dialog;
	   private ListView mlist;
	   
	   /**
	    * Refreshes the cart list on CartActivity while showing a progress dialog. The constructor
	    * starts the inner LoginTask at once, so it must run on the UI thread. The background step
	    * only logs. onPostExecute dismisses the dialog, binds a new MyCartAdapter to the ListView
	    * and shows a confirmation toast.
	    */
	   public RemoveCartQuery(CartActivity context,ListView mlist)
	   {
		  
		   activity=context;
		  
		  this.mlist=mlist;
		   
		   new LoginTask().execute();
		   
	   }

	   public class LoginTask extends AsyncTask<Void, Void, Void>
			{
				@Override
				protected void onPreExecute() {
					 Log.d("check", "on pre execute myTask");
					super.onPreExecute();
					// Shown before the background step and dismissed in onPostExecute; cancelable,
					// so Back can close it early.
					dialog = new ProgressDialog(activity);
				        dialog.setMessage("progressing");
				        dialog.setCancelable(true);
				        dialog.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					
					 Log.d("check", "on doinbackground...");
				       
					return null;
				}

				@Override
				protected void onPostExecute(Void result) 
				{
					super.onPostExecute(result);
					 Log.d("check", "on post execute");
				        dialog.dismiss();
				
				        // MyCartAdapter is an inner class of CartActivity, so it is created
				        // through the activity instance; replacing the adapter makes the list
				        // rebuild its rows from that adapter.
				        mlist.setAdapter(activity.new MyCartAdapter());
				        mlist.invalidate();
				        Toast.makeText(activity, "removed from cart successfully", Toast.LENGTH_SHORT).show();
				
			}
				    
	}
					
			
		
}
