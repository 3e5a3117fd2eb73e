/*
 * Loads every image and help page the simulation uses into two static tables keyed by file name.
 * The constructor fills both tables, so it must run before any Particle reads cache. Images come
 * from the images folder beside this class and are waited for with a MediaTracker, so loading
 * blocks; help pages are stored as URLs, and missing ones are left out.
 */
package cbsw.rich;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Hashtable;

/** Load images and documents for Rich.java */
public class RichImages extends Component {
    /**
     * Includes every name in Particle.gifTable, which Particle looks up in cache.
     */
    private String[] images = { "rich1.gif","green8.gif","cyan13.gif","yellow13.gif",
                                "purple13.gif","grey13.gif",
                                "redsquare16.gif","greencircle16.gif",    
                               };
    private String[] helpDocuments = {"helpText.html"};
    public static Hashtable cache;
    public static Hashtable documentCache;
    
    public RichImages() {
        cache = new Hashtable(images.length);
        for (int i=0;i<images.length;i++)
            cache.put(images[i],RichImages.getRichImage(images[i],this));
        documentCache = new Hashtable(helpDocuments.length);
        for (int i=0;i<helpDocuments.length;i++) {
            URL documentLink = RichImages.getRichDocument(helpDocuments[i],this);
            if (documentLink!=null) documentCache.put(helpDocuments[i],documentLink);
        }
    }
    
    public static Image getRichImage(String name,Component parentObject) {
        Image image;      
        URL imageLink = RichImages.class.getResource("images/"+name);
        // A missing resource is only reported, and createImage still runs with the null link.
        if (imageLink==null)  System.out.println("Error loading image "+name);
        image= parentObject.getToolkit().createImage(imageLink);
        MediaTracker tracker = new MediaTracker(parentObject);
        tracker.addImage(image,0);
        try {
            // Blocks until the image has loaded or failed.
            tracker.waitForID(0);
            if (tracker.isErrorAny())
                System.out.println("Error loading image");
         } catch(Exception ex) {
             ex.printStackTrace();
            }
        return image;
    }
    
    public static URL getRichDocument(String name,Component parentObject) {
        URL documentLink = RichImages.class.getResource("help/"+name);
        if (documentLink==null) System.out.println("Error loading document "+name);
        return documentLink;
    }
}
