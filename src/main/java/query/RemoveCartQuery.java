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
	   private ListView mGrid;
	   
	   public RemoveCartQuery(CartActivity context,ListView mGrid)
	   {
		  
		   activity=context;
		  
		  this.mGrid=mGrid;
		   
		   new LoginTask().execute();
		   
	   }

	   public class LoginTask extends AsyncTask<Void, Void, Void>
			{
				@Override
				protected void onPreExecute() {
					 Log.d("check", "on pre execute myTask");
					super.onPreExecute();
					dialog = new ProgressDialog(activity);
				        dialog.setMessage("progressing");
				        dialog.setCancelable(true);
				        dialog.show();
				}

				@Override
				protected Void doInBackground(Void... arg0) {
					
					 Log.d("check", "on doinbackground...");
				       
					return null;
				}

				@Override
				protected void onPostExecute(Void result) 
				{
					super.onPostExecute(result);
					 Log.d("check", "on post execute");
				        dialog.dismiss();
				
				        mGrid.setAdapter(activity.new MyCartAdapter());
				        mGrid.invalidate();
				        Toast.makeText(activity, "removed from cart successfully", Toast.LENGTH_SHORT).show();
				
			}
				    
	}
					
			
		
}
