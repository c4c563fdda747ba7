/**
 * Builds an XML element of tags and their values.
 */
public class GenerateTags
{
    /**
     * The element root with one child per tag. A value flagged 1 is kept literal in a CDATA
     * section, the others are escaped; a null value gives an empty child.
     */
    public String generateTag(String[] tags, String[] values, int[] flags, String root)
    {
        StringBuffer sb = new StringBuffer("<" + root + ">\n");

        for (int i = 0; i < tags.length; i++)
        {
            String value = values[i] == null ? "" : values[i];

            if (flags[i] == 1)
                value = "<![CDATA[" + value + "]]>";
            else
                value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");

            sb.append("\t<").append(tags[i]).append('>').append(value);
            sb.append("</").append(tags[i]).append(">\n");
        }
        return sb.append("</").append(root).append(">\n").toString();
    }
}
