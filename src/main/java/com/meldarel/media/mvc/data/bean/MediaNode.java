/*
 * Tree of media items for folder browsing. A leaf wraps one MediaInfo and uses its data as its
 * path; a folder holds a path with no trailing '/' and a list of child nodes.
 * createBinaryLayerTree hangs a flat list of items under a root, at most one folder level deep,
 * while merge joins two nodes under a chain of folders that mirrors their directories.
 * findMediaNode and findPeerNodes search depth-first with an explicit stack, and NodeComparator
 * orders siblings. Each add to a subNodes list is paired with setting the child's parentNode,
 * which getParetNode and isRootFolderChild rely on.
 */
package com.meldarel.media.mvc.data.bean;

import com.meldarel.media.mvc.utils.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

public class MediaNode
{

    /**
     * Leaf node: mediainfo must be non-null, and subNodes stays null, which is why the searches
     * descend only into non-leaf children.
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
     * Folder node: one trailing '/' is dropped, so "/mnt/usb/" becomes "/mnt/usb". The path then
     * equals what getFileDirectorPath returns for files inside it, and isParent can match with
     * equals.
     */
    private MediaNode(String folderPath)
    {
        parentNode = null;
        path = null;
        mediaInfo = null;
        path = folderPath;
        if(path.charAt(-1 + path.length()) == '/')
            path = path.substring(0, -1 + path.length());
        subNodes = new ArrayList();
    }

    private boolean canMerge(MediaNode first, MediaNode second)
    {
        boolean mergeable = false;
        String firstDir = first.path;
        String secondDir = second.path;
        if(first.isLeafNode())
            firstDir = firstDir.substring(0, 1 + firstDir.lastIndexOf('/'));
        if(first.isLeafNode())
            secondDir = secondDir.substring(0, 1 + secondDir.lastIndexOf('/'));
        // Mergeable when either string contains the other anywhere, for example "/a/" inside
        // "/a/b/".
        if(firstDir.contains(secondDir) || secondDir.contains(firstDir))
            mergeable = true;
        return mergeable;
    }

    public static MediaNode create(MediaInfo mediainfo)
    {
        return new MediaNode(mediainfo);
    }

    public static MediaNode create(String folderPath)
    {
        return new MediaNode(folderPath);
    }

    public static MediaNode createBinaryLayerTree(MediaNode root, ArrayList arraylist)
    {
        if(root == null || arraylist == null || arraylist.size() == 0)
            return null;
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            MediaInfo mediainfo = (MediaInfo)iterator.next();
            MediaNode fileNode = create(mediainfo);
            if(root.isParent(mediainfo))
            {
                root.subNodes.add(fileNode);
                fileNode.parentNode = root;
            } else
            {
                boolean placed = false;
                // Only folder children of root are tried, matched on the exact directory path; the
                // first match wins.
                for(Iterator folderIterator = root.subNodes.iterator(); folderIterator.hasNext();)
                {
                    MediaNode folder = (MediaNode)folderIterator.next();
                    if(folder.isLeafNode() || !folder.isParent(mediainfo))
                        continue;
                    placed = true;
                    folder.subNodes.add(fileNode);
                    fileNode.parentNode = folder;
                    break;
                }
                // No matching folder yet: add one for the file's directory
                if(!placed)
                {
                    MediaNode newFolder = createSubLayerFolder(mediainfo);
                    newFolder.subNodes.add(fileNode);
                    fileNode.parentNode = newFolder;
                    root.subNodes.add(newFolder);
                    newFolder.parentNode = root;
                }
            }
        }
        return root;
    }

    private static MediaNode createSubLayerFolder(MediaInfo mediainfo)
    {
        if(mediainfo == null || mediainfo.data == null || mediainfo.data.length() == 0)
            return null;
        return create(getFileDirectorPath(mediainfo.data));
    }

    public static String getFileDirectorPath(String filePath)
    {
        if(filePath == null)
        {
            return null;
        } else
        {
            return filePath.substring(0, filePath.lastIndexOf('/'));
        }
    }

    private boolean isParent(MediaInfo mediainfo)
    {
        boolean parent = false;
        if(mediainfo != null && mediainfo.data != null && mediainfo.data.length() != 0 && path.equals(getFileDirectorPath(mediainfo.data)))
            parent = true;
        return parent;
    }

    public static boolean isRootFolderChild(ArrayList arraylist)
    {
        boolean rootChild = false;
        if(arraylist != null && arraylist.size() > 0 && ((MediaNode)arraylist.get(0)).getParetNode() != null && ((MediaNode)arraylist.get(0)).getParetNode().getParetNode() == null)
            rootChild = true;
        return rootChild;
    }

    private MediaNode merge(MediaNode first, MediaNode second)
    {
        // Directories keep their trailing '/'; for a folder node this is the folder's parent
        // directory, so "/a/b" gives "/a/".
        String firstDir = first.path.substring(0, 1 + first.path.lastIndexOf('/'));
        String secondDir = second.path.substring(0, 1 + second.path.lastIndexOf('/'));
        // equals is not overridden in this class, so this is an identity check: merging a node
        // with itself returns that node.
        if(first.equals(second))
            return first;
        if(firstDir.equals(secondDir))
        {
            // Same directory: put both under one folder node
            MediaNode folder = create(firstDir);
            folder.subNodes.add(first);
            first.parentNode = folder;
            folder.subNodes.add(second);
            second.parentNode = folder;
            return folder;
        }
        MediaNode current;
        MediaNode root;
        MediaNode deeper;
        String[] segments;
        // The shorter directory becomes the anchor, and the rest of the longer one is split into
        // segments to walk. With "/a/x.mp4" and "/a/b/c/y.mp4", a new folder "/a" holds the first
        // node and the segments are ["b","c"], because split drops the trailing empty string. The
        // second node then ends up in a new "/a/b/c" inside "/a/b". Equal lengths with different
        // directories take the else branch.
        if(firstDir.length() < secondDir.length())
        {
            // A shallower directory of "/" makes a folder node itself the anchor instead of a new
            // folder.
            if(firstDir.equals("/") && !first.isLeafNode())
            {
                current = first;
            } else
            {
                current = create(firstDir);
                first.parentNode = current;
                current.subNodes.add(first);
            }
            root = current;
            deeper = second;
            segments = secondDir.substring(firstDir.length(), secondDir.length()).split("/");
        } else
        {
            if(secondDir.equals("/") && !second.isLeafNode())
            {
                current = second;
            } else
            {
                current = create(secondDir);
                second.parentNode = current;
                current.subNodes.add(second);
            }
            root = current;
            deeper = first;
            segments = firstDir.substring(secondDir.length(), firstDir.length()).split("/");
        }
        // Walk down the remaining path segments, creating missing folders
        for(int i = 0; i < segments.length; i++)
        {
            // An existing child with the same path is reused, not duplicated.
            String childPath = (new StringBuilder(String.valueOf(current.path))).append("/").append(segments[i]).toString();
            MediaNode next = null;
            if(current.subNodes != null)
            {
                for(Iterator iterator = current.subNodes.iterator(); iterator.hasNext();)
                {
                    MediaNode child = (MediaNode)iterator.next();
                    if(child.path.equals(childPath))
                    {
                        next = child;
                        break;
                    }
                }
                if(next == null)
                {
                    next = create(childPath);
                    current.subNodes.add(next);
                    next.parentNode = current;
                }
            }
            current = next;
        }
        // The deeper node hangs from the folder for its own directory; the caller gets back the
        // shallower anchor.
        current.subNodes.add(deeper);
        deeper.parentNode = current;
        return root;
    }

    public boolean canMerge(MediaNode medianode)
    {
        return canMerge(this, medianode);
    }

    public MediaNode findMediaNode(String targetPath)
    {
        MediaNode found = null;
        if(targetPath != null && !isLeafNode())
        {
            Stack stack = new Stack();
            MediaNode node = this;
            while(node != null || !stack.isEmpty())
            {
                if(node != null)
                {
                    if(node.path == null || !node.path.equals(targetPath))
                    {
                        for(Iterator iterator = node.subNodes.iterator(); iterator.hasNext();)
                        {
                            MediaNode child = (MediaNode)iterator.next();
                            if(child.path != null && child.path.equals(targetPath))
                            {
                                found = child;
                                break;
                            }
                            if(!child.isLeafNode())
                                stack.push(child);
                        }
                    } else
                    {
                        found = node;
                    }
                    if(found != null)
                        return found;
                }
                if(!stack.isEmpty())
                    node = (MediaNode)stack.pop();
                else
                    node = null;
            }
        }
        return found;
    }

    /**
     * Returns the folder's live subNodes list holding the file whose data equals filePath, not a copy;
     * changes to it change the tree. Null on a leaf or when no file matches.
     */
    public ArrayList findPeerNodes(String filePath)
    {
        if(isLeafNode()) return null;

        ArrayList arraylist = null;
        Stack stack = new Stack();
        MediaNode node = this;

        while (node != null || !stack.isEmpty()) {
            if (node != null) {
                Iterator iterator = node.subNodes.iterator();
                while (iterator.hasNext()) {
                    MediaNode child = (MediaNode) iterator.next();
                    // A null filePath matches nothing, because equals(null) is false.
                    if (child.isLeafNode() && child.mediaInfo != null && child.mediaInfo.data != null
                            && child.mediaInfo.data.equals(filePath)) {
                        arraylist = node.subNodes;
                        break;
                    }
                    if (!child.isLeafNode()) {
                        stack.push(child);
                    }
                }
                if (arraylist != null) {
                    return arraylist;
                }
            }
            if (!stack.isEmpty()) {
                node = (MediaNode) stack.pop();
            } else {
                node = null;
            }
        }

        return arraylist;
    }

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

    public String getTitle()
    {
        String title;
        if(isLeafNode())
            title = mediaInfo.getTitle();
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
        return title;
    }

    public boolean isLeafNode()
    {
        return mediaInfo != null;
    }

    public MediaNode merge(MediaNode medianode)
    {
        return merge(this, medianode);
    }

    /**
     * Non-null only on leaves; isLeafNode tests exactly this.
     */
    MediaInfo mediaInfo;
    private MediaNode parentNode;
    String path;
    /**
     * Children of a folder; null on leaves. getSubNodes and findPeerNodes return this live list.
     */
    private ArrayList subNodes;

    public static class NodeComparator implements Comparator
    {

        public NodeComparator()
        {
            collator = Collator.getInstance(Locale.CHINA);
        }

        // Folders sort before files; folders by name, files by title
        public int compare(MediaNode first, MediaNode second)
        {
            // Null nodes sort last, and among files so do null media items and null titles. Folder
            // names from StringUtils.getNameFromPath and file titles go to the collator whole,
            // unlike MediaInfoComparator, which compares only initials.
            if(first == null && second == null)
                return 0;
            if(first == null && second != null)
                return 1;
            if(first != null && second == null)
                return -1;
            if(first.isLeafNode() && !second.isLeafNode())
                return 1;
            if(!first.isLeafNode() && second.isLeafNode())
                return -1;
            if(!first.isLeafNode() && !second.isLeafNode())
            {
                if(first.path == null && second.path == null)
                    return 0;
                if(first.path != null && second.path == null)
                    return -1;
                if(first.path == null && second.path != null)
                    return 1;
                String firstName = StringUtils.getNameFromPath(first.path);
                String secondName = StringUtils.getNameFromPath(second.path);
                return collator.compare(firstName, secondName);
            }
            if(first.mediaInfo == null && second.mediaInfo == null)
                return 0;
            if(first.mediaInfo != null && second.mediaInfo == null)
                return -1;
            if(first.mediaInfo == null && second.mediaInfo != null)
                return 1;
            if(first.mediaInfo.title == null && second.mediaInfo.title == null)
                return 0;
            if(first.mediaInfo.title != null && second.mediaInfo.title == null)
                return -1;
            if(first.mediaInfo.title == null && second.mediaInfo.title != null)
                return 1;
            return collator.compare(first.mediaInfo.title, second.mediaInfo.title);
        }

        public int compare(Object first, Object second)
        {
            // Raw Comparator entry point; an argument that is not a MediaNode fails the cast with
            // ClassCastException.
            return compare((MediaNode)first, (MediaNode)second);
        }

        Collator collator;
    }
}
