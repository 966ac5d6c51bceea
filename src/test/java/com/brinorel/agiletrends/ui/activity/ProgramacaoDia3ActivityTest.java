/*
 * Repeats the day-one checks for the day-three screen. SESSOES is seeded under Contract.nodeDia3,
 * and conferir expects that same path in the detail intent.
 */
package com.brinorel.agiletrends.ui.activity;

import com.brinorel.agiletrends.model.Contract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramacaoDia3ActivityTest {

    @Test
    public void listaAsSessoesDoTerceiroDia() throws Exception {
        ProgramacaoDia1ActivityTest.dados(Contract.nodeDia3);
        ProgramacaoDia1ActivityTest.conferir(
                Robolectric.buildActivity(ProgramacaoDia3Activity.class).setup().get(), Contract.nodeDia3);
    }
}
