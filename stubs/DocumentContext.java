// Stand-in for the HTML renderer's DocumentContext: nothing of it is called here.
public class DocumentContext {
}
