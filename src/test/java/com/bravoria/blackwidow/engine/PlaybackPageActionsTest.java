package com.bravoria.blackwidow.engine;

import static org.junit.Assert.assertEquals;

import com.bravoria.blackwidow.result.InstructionResultList;
import com.bravoria.blackwidow.test.Datapool;
import com.bravoria.blackwidow.test.DatapoolDirector;
import com.bravoria.blackwidow.test.TestScriptAction;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Links, clicks, forms and changes played by a virtual user through PlaybackEngine on a site on loopback. */
public class PlaybackPageActionsTest {
    private static final String FORM = "<input type='text' name='user' value=''>"
            + "<input type='password' name='pw'><input type='hidden' name='token' value='t1'>"
            + "<input type='checkbox' name='agree' value='yes'>"
            + "<input type='radio' name='color' value='red' checked><input type='radio' name='color' value='green'>"
            + "<select name='size'><option>S</option><option value='m'>M</option><option>L</option></select>"
            + "<textarea name='notes'>none</textarea>"
            + "<input type='submit' name='go' value='Send'></form>";
    private PlaySite site;

    @Before
    public void start() throws Exception {
        site = new PlaySite();
        site.page("/links", "Links", "<a href='/b'>Next page</a> <a href='/c'><img src='/i.gif' alt='Go'></a>"
                + "<img src='/m.gif' usemap='#nav'><map name='nav'><area shape='rect' coords='0,0,10,10' href='/d' alt='Home'></map>"
                + "<a href='/e' id='tracked' onclick='track()'>Tracked</a>");
        site.page("/post", "Post", "<form action='/submit' method='post'>" + FORM);
        site.page("/get", "Get", "<form action='/search?old=1'>" + FORM);
        for (String p : new String[] {"/b", "/c", "/d", "/e", "/submit", "/search"})
            site.page(p, p, "done");
    }

    @After
    public void stop() {
        site.server.stop(0);
    }

    private List<String> play(String start, String xml) throws Exception {
        PlaySite.play(PlaySite.actions("<go direction='to' url='" + site.url(start) + "' frame='1'/>" + xml));
        return site.log.subList(1, site.log.size());
    }

    @Test
    public void followsATextLink() throws Exception {
        assertEquals(Arrays.asList("GET /b"), play("/links", "<click text='Next page' match='1-1' frame='1'/>"));
        assertEquals(Map.of("/b", site.url("/links")), site.referers);
    }

    @Test
    public void followsAnImageLink() throws Exception {
        assertEquals(Arrays.asList("GET /c"), play("/links", "<click src='/i.gif' alt='Go' name='' match='1-1' frame='1'/>"));
    }

    @Test
    public void followsAnImageMapArea() throws Exception {
        assertEquals(Arrays.asList("GET /d"),
                play("/links", "<click map='nav' coords='0,0,10,10' shape='rect' alt='Home' match='1-1' frame='1'/>"));
    }

    @Test
    public void clicksAnElementWithAnOnclick() throws Exception {
        assertEquals(Arrays.asList("GET /e"),
                play("/links", "<click tag_name='a' name='tracked' script='track()' match='1-1' frame='1'/>"));
    }

    private static final String FILLED = "<form match='1-1' frame='1'>"
            + "<type formfield='text' name='user' data='bob' changed='true'/>"
            + "<type formfield='password' name='pw' data='s3cret' changed='true'/>"
            + "<type formfield='hidden' name='token' data='t1' changed='false'/>"
            + "<click formfield='checkbox' name='agreeyes' data='true' changed='true'/>"
            + "<click formfield='radio' name='colorgreen' data='true' changed='true'/>"
            + "<select formfield='select' name='size' option='1' data='M' changed='true'/>"
            + "<type formfield='textarea' name='notes' data='hello there' changed='true'/>"
            + "<submit formfield='submit' name='go' value='Send' changed='false'/></form>";
    private static final String SENT = "user=bob&pw=s3cret&token=t1&agree=yes&color=green&size=m&notes=hello+there&go=Send";

    @Test
    public void submitsAFormByPost() throws Exception {
        assertEquals(Arrays.asList("POST /submit [" + SENT + "]"), play("/post", FILLED));
    }

    @Test
    public void submitsAFormByGet() throws Exception {
        assertEquals(Arrays.asList("GET /search?" + SENT), play("/get", FILLED));
        assertEquals(Map.of("/search?" + SENT, site.url("/get")), site.referers);
    }

    @Test
    public void fillsAFieldFromADatapool() throws Exception {
        File dir = Files.createTempDirectory("dp").toFile();
        Files.write(new File(dir, "users.csv").toPath(), "name\ncarol\n".getBytes("ISO-8859-1"));
        Constructor<Datapool> c = Datapool.class.getDeclaredConstructor(String.class, String.class);
        c.setAccessible(true);
        Datapool dp = c.newInstance(dir.getPath() + File.separator, "users");
        dp.agentInitialization();
        DatapoolDirector.getInstance().add("users", dp);
        DatapoolDirector.getInstance().addThread(Thread.currentThread().getName());

        List<String> sent = play("/post", "<form match='1-1' frame='1'>"
                + "<type formfield='text' name='user' data='bob' pool='users' pcol='name' changed='true'/></form>");
        assertEquals(Arrays.asList("POST /submit [user=carol&pw=&token=t1&color=red&size=S&notes=none]"), sent);
    }

    @Test
    public void changesASelectAndATextarea() throws Exception {
        List<String> sent = play("/post", "<select formfield='select' name='size' option='2' data='L' changed='true' match='1-1' frame='1'/>"
                + "<type formfield='textarea' name='notes' data='changed' changed='true' match='1-1' frame='1'/>"
                + "<form match='1-1' frame='1'><submit formfield='submit' name='go' value='Send'/></form>");
        assertEquals(Arrays.asList("POST /submit [user=&pw=&token=t1&color=red&size=L&notes=changed&go=Send]"), sent);
    }

    @Test
    public void logsAMissingLinkAsAFailure() throws Exception {
        List<TestScriptAction> actions = PlaySite.actions("<go direction='to' url='" + site.url("/links") + "' frame='1'/>"
                + "<click text='Nowhere' match='1-1' frame='1'/><click text='Next page' match='1-1' frame='1'/>");
        InstructionResultList results = PlaySite.play(actions);

        assertEquals(1, PlaySite.result(results, actions.get(1)).getFailures(1));
        assertEquals(1, results.getResult(1L).getIterations());
        assertEquals(Arrays.asList("GET /links"), site.log);
    }
}
