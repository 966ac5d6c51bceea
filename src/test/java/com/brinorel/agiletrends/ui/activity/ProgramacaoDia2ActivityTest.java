/*
 * Repeats the day-one checks for the day-two screen. SESSOES is seeded under Contract.nodeDia2,
 * and conferir expects that same path in the detail intent.
 */
package com.brinorel.agiletrends.ui.activity;

import com.brinorel.agiletrends.model.Contract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramacaoDia2ActivityTest {

    @Test
    public void listaAsSessoesDoSegundoDia() throws Exception {
        ProgramacaoDia1ActivityTest.dados(Contract.nodeDia2);
        ProgramacaoDia1ActivityTest.conferir(
                Robolectric.buildActivity(ProgramacaoDia2Activity.class).setup().get(), Contract.nodeDia2);
    }
}
