/*
 * Checks that SimpleFragmentActivity takes its toolbar title from the "title" extra and the class
 * name of the fragment to show from the "fragment" extra. When the name is not a Fragment class,
 * the container stays empty and the title still appears.
 */
package com.prirerix.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.cydjs.cycda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleFragmentActivityTest {

    private SimpleFragmentActivity open(String fragment) {
        // Both tests use the same title and change only the fragment name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("title", "联系我们").putExtra("fragment", fragment);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNamedFragmentUnderItsTitle() {
        SimpleFragmentActivity activity = open(ContactFragment.class.getName());
        assertEquals("联系我们", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactFragment);
    }

    @Test
    public void showsOnlyTheToolbarForANameThatIsNoFragment() {
        // String is a loadable class but not a Fragment, so nothing is added to the container.
        SimpleFragmentActivity activity = open(String.class.getName());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.container)).getChildCount());
        assertEquals("联系我们", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
