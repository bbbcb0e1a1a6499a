// Stand-in for the Paper server (host program), written for this project: renders Adventure components as plain text.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;

/**
 * Concatenates the text of every TextComponent in tree order; a run of consecutive parts that share
 * the same effective RUN_COMMAND or OPEN_URL click event is followed once by "(command or url)".
 */
final class TextRenderer {
    private record Leaf(String text, ClickEvent click) {
    }

    private TextRenderer() {
    }

    static String render(Component message) {
        List<Leaf> leaves = new ArrayList<>();
        collect(message, null, leaves);
        StringBuilder out = new StringBuilder();
        StringBuilder group = new StringBuilder();
        ClickEvent current = null;
        for (Leaf leaf : leaves) {
            if (!Objects.equals(leaf.click(), current)) {
                flush(out, group, current);
                current = leaf.click();
            }
            group.append(leaf.text());
        }
        flush(out, group, current);
        return out.toString();
    }

    private static void collect(Component component, ClickEvent inherited, List<Leaf> leaves) {
        ClickEvent own = component.style().clickEvent();
        ClickEvent click = own != null ? own : inherited;
        if (component instanceof TextComponent text && !text.content().isEmpty()) {
            boolean shown = click != null && (click.action() == ClickEvent.Action.RUN_COMMAND
                    || click.action() == ClickEvent.Action.OPEN_URL);
            leaves.add(new Leaf(text.content(), shown ? click : null));
        }
        for (Component child : component.children()) {
            collect(child, click, leaves);
        }
    }

    /** Appends the group, then its click target in parentheses (before any trailing line breaks). */
    private static void flush(StringBuilder out, StringBuilder group, ClickEvent click) {
        String text = group.toString();
        group.setLength(0);
        if (click == null) {
            out.append(text);
            return;
        }
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') end--;
        String target = click.payload() instanceof ClickEvent.Payload.Text payload
                ? payload.value() : String.valueOf(click.payload());
        out.append(text, 0, end).append('(').append(target).append(')').append(text.substring(end));
    }
}
