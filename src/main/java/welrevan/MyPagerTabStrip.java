/*
 * Pager tab strip whose indicator colour comes from the MyPagerTabStrip styled attribute when it
 * is inflated from layout.
 */
package welrevan;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;

import com.dalmevio.R;

public class MyPagerTabStrip extends PagerTabStrip {



        public MyPagerTabStrip(final Context context, final AttributeSet attrs) {
            super(context, attrs);


            // Resolves the custom attributes given in the layout XML against the MyPagerTabStrip
            // styleable.
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyPagerTabStrip);
            // Fall back to the red colour resource when no indicator colour is set
            final int indicatorColor = attributes.getColor(R.styleable.MyPagerTabStrip_indicatorColor, context.getResources().getColor(R.color.red));
            setTabIndicatorColor(indicatorColor);

            // Returns the TypedArray to its pool, so it must not be read after this call.
            attributes.recycle();


        }


}
