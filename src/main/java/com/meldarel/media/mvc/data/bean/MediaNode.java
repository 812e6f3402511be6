package com.meldarel.media.mvc.data.bean;

import com.meldarel.media.mvc.utils.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

/**
 * Tree of folders and media files. A node is a file leaf exactly when mediaInfo is set; only
 * folder nodes get a subNodes list.
 */
public class MediaNode
{

    /**
     * Leaf constructor: mediainfo must be non-null, its data becomes the path, and subNodes stays
     * null.
     */
    private MediaNode(MediaInfo mediainfo)
    {
        parentNode = null;
        path = null;
        mediaInfo = null;
        mediaInfo = mediainfo;
        path = mediaInfo.data;
    }

    /**
     * Folder constructor: one trailing '/' is removed, so "/usb/movies/" becomes "/usb/movies". An
     * empty string throws StringIndexOutOfBoundsException, and "/" becomes the empty string.
     */
    private MediaNode(String s)
    {
        parentNode = null;
        path = null;
        mediaInfo = null;
        path = s;
        if(path.charAt(-1 + path.length()) == '/')
            path = path.substring(0, -1 + path.length());
        subNodes = new ArrayList();
    }

    /**
     * When this node is a leaf, both paths are cut back to their last '/' inclusive. True when
     * either resulting path contains the other as a substring.
     */
    private boolean canMerge(MediaNode medianode, MediaNode medianode1)
    {
        boolean flag = false;
        String s = medianode.path;
        String s1 = medianode1.path;
        if(medianode.isLeafNode())
            s = s.substring(0, 1 + s.lastIndexOf('/'));
        if(medianode.isLeafNode())
            s1 = s1.substring(0, 1 + s1.lastIndexOf('/'));
        if(s.contains(s1) || s1.contains(s))
            flag = true;
        return flag;
    }

    public static MediaNode create(MediaInfo mediainfo)
    {
        return new MediaNode(mediainfo);
    }

    public static MediaNode create(String s)
    {
        return new MediaNode(s);
    }

    /**
     * Builds a two-level tree under the given root, which is changed in place. Files directly in
     * the root's directory go under the root. Others are grouped into one folder per directory,
     * e.g. "/usb/x/y/b.mp4" goes under folder "/usb/x/y". Null or empty input returns null.
     */
    public static MediaNode createBinaryLayerTree(MediaNode medianode, ArrayList arraylist)
    {
        if(medianode == null || arraylist == null || arraylist.size() == 0)
            return null;
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            MediaInfo mediainfo = (MediaInfo)iterator.next();
            MediaNode medianode1 = create(mediainfo);
            // Only folder nodes reach here, since subNodes is used unchecked.
            if(medianode.isParent(mediainfo))
            {
                medianode.subNodes.add(medianode1);
                medianode1.parentNode = medianode;
            } else
            {
                boolean flag = false;
                for(Iterator iterator1 = medianode.subNodes.iterator(); iterator1.hasNext();)
                {
                    MediaNode medianode2 = (MediaNode)iterator1.next();
                    if(medianode2.isLeafNode() || !medianode2.isParent(mediainfo))
                        continue;
                    flag = true;
                    medianode2.subNodes.add(medianode1);
                    medianode1.parentNode = medianode2;
                    break;
                }
                // No matching folder yet: add one for the file's directory
                if(!flag)
                {
                    // The folder path is the file's directory without a trailing '/', so isParent
                    // matches later files from the same directory.
                    MediaNode medianode3 = createSubLayerFolder(mediainfo);
                    medianode3.subNodes.add(medianode1);
                    medianode1.parentNode = medianode3;
                    medianode.subNodes.add(medianode3);
                    medianode3.parentNode = medianode;
                }
            }
        }
        return medianode;
    }

    private static MediaNode createSubLayerFolder(MediaInfo mediainfo)
    {
        if(mediainfo == null || mediainfo.data == null || mediainfo.data.length() == 0)
            return null;
        return create(getFileDirectorPath(mediainfo.data));
    }

    /**
     * "/usb/a/b.mp4" gives "/usb/a". A path with no '/' throws StringIndexOutOfBoundsException.
     */
    public static String getFileDirectorPath(String s)
    {
        if(s == null)
        {
            return null;
        } else
        {
            return s.substring(0, s.lastIndexOf('/'));
        }
    }

    /**
     * Exact string equality, so folder paths must lack a trailing '/'; the folder constructor
     * ensures this.
     */
    private boolean isParent(MediaInfo mediainfo)
    {
        boolean flag = false;
        if(mediainfo != null && mediainfo.data != null && mediainfo.data.length() != 0 && path.equals(getFileDirectorPath(mediainfo.data)))
            flag = true;
        return flag;
    }

    /**
     * Only the first element is checked: true when its parent is the tree root, the node that has
     * no parent.
     */
    public static boolean isRootFolderChild(ArrayList arraylist)
    {
        boolean flag = false;
        if(arraylist != null && arraylist.size() > 0 && ((MediaNode)arraylist.get(0)).getParetNode() != null && ((MediaNode)arraylist.get(0)).getParetNode().getParetNode() == null)
            flag = true;
        return flag;
    }

    /**
     * Joins two nodes under a common ancestor. Directories are compared with a trailing '/': the
     * same directory gives a fresh folder holding both; otherwise folders are built from the
     * shallower directory down to the deeper node.
     */
    private MediaNode merge(MediaNode medianode, MediaNode medianode1)
    {
        String s = medianode.path.substring(0, 1 + medianode.path.lastIndexOf('/'));
        String s1 = medianode1.path.substring(0, 1 + medianode1.path.lastIndexOf('/'));
        // MediaNode does not override equals, so this is identity: merging a node with itself
        // returns it unchanged.
        if(medianode.equals(medianode1))
            return medianode;
        if(s.equals(s1))
        {
            // Same directory: put both under one folder node
            MediaNode folder = create(s);
            folder.subNodes.add(medianode);
            medianode.parentNode = folder;
            folder.subNodes.add(medianode1);
            medianode1.parentNode = folder;
            return folder;
        }
        MediaNode current;
        MediaNode root;
        MediaNode deeper;
        String[] segments;
        if(s.length() < s1.length())
        {
            // A shallower directory of "/" makes a folder node itself the anchor instead of a new
            // folder.
            if(s.equals("/") && !medianode.isLeafNode())
            {
                current = medianode;
            } else
            {
                current = create(s);
                medianode.parentNode = current;
                current.subNodes.add(medianode);
            }
            root = current;
            deeper = medianode1;
            segments = s1.substring(s.length(), s1.length()).split("/");
        } else
        {
            if(s1.equals("/") && !medianode1.isLeafNode())
            {
                current = medianode1;
            } else
            {
                current = create(s1);
                medianode1.parentNode = current;
                current.subNodes.add(medianode1);
            }
            root = current;
            deeper = medianode;
            segments = s.substring(s1.length(), s.length()).split("/");
        }
        // Walk down the remaining path segments, creating missing folders
        for(int i = 0; i < segments.length; i++)
        {
            // An existing child with this path is reused, so merging into the same subtree twice
            // adds no duplicate folders.
            String s2 = (new StringBuilder(String.valueOf(current.path))).append("/").append(segments[i]).toString();
            MediaNode next = null;
            if(current.subNodes != null)
            {
                for(Iterator iterator = current.subNodes.iterator(); iterator.hasNext();)
                {
                    MediaNode medianode3 = (MediaNode)iterator.next();
                    if(medianode3.path.equals(s2))
                    {
                        next = medianode3;
                        break;
                    }
                }
                if(next == null)
                {
                    next = create(s2);
                    current.subNodes.add(next);
                    next.parentNode = current;
                }
            }
            current = next;
        }
        current.subNodes.add(deeper);
        deeper.parentNode = current;
        return root;
    }

    public boolean canMerge(MediaNode medianode)
    {
        return canMerge(this, medianode);
    }

    /**
     * Depth-first search with an explicit stack, so deep trees do not grow the call stack. Returns
     * this node on a match, otherwise the first matching descendant. Null for a null path or when
     * called on a leaf.
     */
    public MediaNode findMediaNode(String s)
    {
        MediaNode found = null;
        if(s != null && !isLeafNode())
        {
            // Leaves are tested as children but never pushed, since they have no subNodes.
            Stack stack = new Stack();
            MediaNode medianode = this;
            while(medianode != null || !stack.isEmpty())
            {
                if(medianode != null)
                {
                    if(medianode.path == null || !medianode.path.equals(s))
                    {
                        for(Iterator iterator = medianode.subNodes.iterator(); iterator.hasNext();)
                        {
                            MediaNode medianode1 = (MediaNode)iterator.next();
                            if(medianode1.path != null && medianode1.path.equals(s))
                            {
                                found = medianode1;
                                break;
                            }
                            if(!medianode1.isLeafNode())
                                stack.push(medianode1);
                        }
                    } else
                    {
                        found = medianode;
                    }
                    if(found != null)
                        return found;
                }
                if(!stack.isEmpty())
                    medianode = (MediaNode)stack.pop();
                else
                    medianode = null;
            }
        }
        return found;
    }

    /**
     * Returns the folder's live subNodes list holding the file whose data equals s, not a copy;
     * changes to it change the tree. Null on a leaf or when no file matches.
     */
    public ArrayList findPeerNodes(String s)
    {
        if(isLeafNode()) return null;

        ArrayList arraylist = null;
        Stack stack = new Stack();
        MediaNode medianode = this;

        while (medianode != null || !stack.isEmpty()) {
            if (medianode != null) {
                Iterator iterator = medianode.subNodes.iterator();
                while (iterator.hasNext()) {
                    MediaNode medianode1 = (MediaNode) iterator.next();
                    if (medianode1.isLeafNode() && medianode1.mediaInfo != null && medianode1.mediaInfo.data != null
                            && medianode1.mediaInfo.data.equals(s)) {
                        arraylist = medianode.subNodes;
                        break;
                    }
                    if (!medianode1.isLeafNode()) {
                        stack.push(medianode1);
                    }
                }
                if (arraylist != null) {
                    return arraylist;
                }
            }
            if (!stack.isEmpty()) {
                medianode = (MediaNode) stack.pop();
            } else {
                medianode = null;
            }
        }

        return arraylist;
    }

    /**
     * For folders, the count of direct file children as text; subfolders are not counted, and "0"
     * when there is no list.
     */
    public String getDescriptor()
    {
        if(isLeafNode())
            return mediaInfo.getDescriptor();
        if(subNodes != null)
        {
            int i = 0;
            Iterator iterator = subNodes.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                if(((MediaNode)iterator.next()).isLeafNode())
                    i++;
            } while(true);
            return (new StringBuilder()).append(i).toString();
        } else
        {
            return "0";
        }
    }

    public MediaInfo getMediaInfo()
    {
        return mediaInfo;
    }

    public MediaNode getParetNode()
    {
        return parentNode;
    }

    public String getPath()
    {
        return path;
    }

    public ArrayList getSubNodes()
    {
        return subNodes;
    }

    /**
     * Leaves show the media title, folders the last path segment: "/usb/movies" gives "movies".
     */
    public String getTitle()
    {
        String s;
        if(isLeafNode())
            s = mediaInfo.getTitle();
        else
        if(path != null)
        {
            if(path.equals("/"))
                return "/";
            else
                return path.split("/")[-1 + path.split("/").length];
        } else
        {
            return "";
        }
        return s;
    }

    /**
     * This test is the leaf/folder invariant; every traversal relies on it.
     */
    public boolean isLeafNode()
    {
        return mediaInfo != null;
    }

    public MediaNode merge(MediaNode medianode)
    {
        return merge(this, medianode);
    }

    MediaInfo mediaInfo;
    private MediaNode parentNode;
    String path;
    private ArrayList subNodes;

    public static class NodeComparator implements Comparator
    {

        public NodeComparator()
        {
            collator = Collator.getInstance(Locale.CHINA);
        }

        // Folders sort before files; folders by name, files by title
        public int compare(MediaNode medianode, MediaNode medianode1)
        {
            if(medianode == null && medianode1 == null)
                return 0;
            if(medianode == null && medianode1 != null)
                return 1;
            if(medianode != null && medianode1 == null)
                return -1;
            if(medianode.isLeafNode() && !medianode1.isLeafNode())
                return 1;
            if(!medianode.isLeafNode() && medianode1.isLeafNode())
                return -1;
            if(!medianode.isLeafNode() && !medianode1.isLeafNode())
            {
                if(medianode.path == null && medianode1.path == null)
                    return 0;
                if(medianode.path != null && medianode1.path == null)
                    return -1;
                if(medianode.path == null && medianode1.path != null)
                    return 1;
                String s = StringUtils.getNameFromPath(medianode.path);
                String s1 = StringUtils.getNameFromPath(medianode1.path);
                return collator.compare(s, s1);
            }
            // Files compare by full title through the collator, not the initial-character rules of
            // MediaInfo.compareStr. Null media or titles sort last.
            if(medianode.mediaInfo == null && medianode1.mediaInfo == null)
                return 0;
            if(medianode.mediaInfo != null && medianode1.mediaInfo == null)
                return -1;
            if(medianode.mediaInfo == null && medianode1.mediaInfo != null)
                return 1;
            if(medianode.mediaInfo.title == null && medianode1.mediaInfo.title == null)
                return 0;
            if(medianode.mediaInfo.title != null && medianode1.mediaInfo.title == null)
                return -1;
            if(medianode.mediaInfo.title == null && medianode1.mediaInfo.title != null)
                return 1;
            return collator.compare(medianode.mediaInfo.title, medianode1.mediaInfo.title);
        }

        public int compare(Object obj, Object obj1)
        {
            return compare((MediaNode)obj, (MediaNode)obj1);
        }

        Collator collator;
    }
}
