/*
 * Seeds the tweet JSON shared with HomeScreenActivityTest at twitter/brinorel.json. It checks that
 * the tweets screen lists three TextView rows, the first reading Tres.
 */
package com.brinorel.agiletrends.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.brinorel.agiletrends.Dados;
import com.brinorel.agiletrends.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TweetsTrendsActivityTest {

    @Test
    public void listaOsTweets() throws Exception {
        Dados.escrever(Dados.novaPasta(), "twitter/brinorel.json", HomeScreenActivityTest.TWEETS);
        TweetsTrendsActivity activity = Robolectric.buildActivity(TweetsTrendsActivity.class).setup().get();
        Dados.esperar();

        ListView lista = activity.findViewById(R.id.listView);
        // Counts child views, so all three rows must be laid out, not only present in the adapter.
        assertEquals(3, lista.getChildCount());
        assertEquals("Tres", ((TextView) lista.getChildAt(0)).getText().toString());
    }
}
