/*
 * An image view that fills the width it is given and sets its height so the drawable keeps its
 * aspect ratio, ignoring the height spec. When no such drawable is set, measurement falls back to
 * the normal behaviour.
 */
package tr.gov.norvimex.kaan.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProportionalImageView extends AppCompatImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d != null && d.getIntrinsicWidth() > 0) {

            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps integer precision; for example, a 400×300 drawable
            // at width 1080 gives 300*1080/400 = 810.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);

        } else {

            // Without a drawable that has a width of its own, normal measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
