// Stand-in for the HTML renderer's StyleInfo: nothing of it is called here.
public class StyleInfo {
}
