import org.junit.After;

/** Base of the tests that open a page: the page is stopped, destroyed and closed after each. */
abstract class PageTest {
    PageHost page;

    @After
    public void closePage() throws Exception {
        if (page != null) {
            page.close();
        }
    }
}
