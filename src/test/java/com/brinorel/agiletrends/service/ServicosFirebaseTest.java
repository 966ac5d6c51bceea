/*
 * Checks both Firebase services the app declares. Each test first confirms through the package
 * manager that the manifest routes the Firebase action to exactly that service class. It then
 * creates the service with Robolectric, calls its callback directly and inspects the log lines the
 * service left. The token test expects the current token and the topic name in the logs. The
 * message test expects the message id, title, body and data entry, plus an Answers event.
 */
package com.brinorel.agiletrends.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicosFirebaseTest {

    /**
     * Resolves the action only within this app's package and fails unless exactly one service
     * answers it, so a second declaration for the same action also fails.
     */
    private static String servicoDoManifesto(String acao) {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> servicos = app.getPackageManager()
                .queryIntentServices(new Intent(acao).setPackage(app.getPackageName()), 0);
        assertEquals(1, servicos.size());
        return servicos.get(0).serviceInfo.name;
    }

    private static String log(String tag) {
        // All entries of one tag are joined into a single string, so contains can match text from
        // any of them.
        return ShadowLog.getLogsForTag(tag).toString();
    }

    @Test
    public void novoTokenInscreveNoTopico() {
        assertEquals(AgileTrendsFirebaseInstanceIdService.class.getName(),
                servicoDoManifesto("com.google.firebase.INSTANCE_ID_EVENT"));
        Robolectric.buildService(AgileTrendsFirebaseInstanceIdService.class).create().get().onTokenRefresh();

        assertTrue(log("MyFirebaseIIDService").contains("FCM Token: " + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(log("FirebaseMessaging").contains("agile_trends_engage"));
    }

    @Test
    public void mensagemRecebidaEContadaERegistrada() {
        assertEquals(AgileTrendsFirebaseNotificationService.class.getName(),
                servicoDoManifesto("com.google.firebase.MESSAGING_EVENT"));
        RemoteMessage mensagem = new RemoteMessage("m1", new RemoteMessage.Notification("Titulo", "Corpo"),
                Collections.singletonMap("chave", "valor"));
        Robolectric.buildService(AgileTrendsFirebaseNotificationService.class).create().get().onMessageReceived(mensagem);

        String log = log("TRENDS_NOTIFICATION");
        assertTrue(log, log.contains("m1") && log.contains("Titulo") && log.contains("Corpo") && log.contains("chave=valor"));
        assertTrue(log("Answers").contains("notificacao-01"));
    }
}
