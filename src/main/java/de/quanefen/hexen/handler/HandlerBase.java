/*
 * Base for menu-style screens. It turns keyboard, joystick and mouse events into CommandEvents,
 * moves the selected-button index, passes each command to handleCommand, then calls updateUI,
 * which calls the overridable updateButtons, updateScene, updateLeftText and updateRightText
 * hooks. A stack of State records lets a subclass enter sub-screens with pushState and return with
 * popState. Popping with nothing saved sets a flag that the owner reads through requestedPop. In
 * Input mode, keystrokes fill a text buffer capped at maxInputLength instead of moving the
 * selection.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Hexen;
import de.quanefen.hexen.InputMapper;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Scene;
import de.quanefen.hexen.ui.Button;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.hexen.view.ViewBase;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.Draw2D;
import de.quanefen.util.Strings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HandlerBase implements IHandler {
  
  public enum Mode {
    Default,
    Input,
  }
  
  public enum InputType {
    String,
    Integer,
  }
  
  /**
   * Snapshot of the screen number and the selected button, put back by popState.
   */
  public static class State {
    public int state = 0;
    public int buttonIndex = 0;
    
    public State(int state, int selectedIndex) {
      this.state = state;
      this.buttonIndex = selectedIndex;
    }
  }
  
  /**
   * push and pop both work on the head of the list, so the most recent pushState is undone first.
   */
  public LinkedList<State> states = new LinkedList<>();
  /**
   * Current sub-screen number; its values are defined by subclasses, e.g. HealHandler's PICK_OPT
   * and SHOW_MESSAGE.
   */
  public int state = 0;
  public Mode mode = Mode.Default;
  public InputType inputType = InputType.String;
  /**
   * Matches what setMode assigns for String input.
   */
  public int maxInputLength = 14;
  
  /** Specifies the background of the state.
   * It's basically the parents background. */
  public Scene scene = new Scene();
  
  /**
   * Cleared and refilled on every rebuilding updateUI, so subclasses should add buttons only
   * inside updateButtons.
   */
  public List<Button> buttons = new ArrayList<>();
  public int buttonIndex = 0;
  
  public String leftText = null;
  public String rightText = null;
  
  private StringBuilder inputBuffer = new StringBuilder();
  /**
   * These flags are set here and never cleared; the owning handler stack polls them after each
   * event.
   */
  private boolean requestedPop = false;
  private boolean requestedClose = false;
  
  public HandlerBase() {
    
  }
  
  public Button addButton(String label) {
    return StaticView.addButton(buttons, label);
  }
  
  public Button addButton(String label, Object data) {
    return StaticView.addButton(buttons, label, data);
  }
  
  public void close() {
    requestedClose = true;
  }
  
  @Override
  public void draw(Draw2D renderer) {
    ViewBase.draw(renderer, this);
  }
  
  public String getInput() {
    return inputBuffer.toString();
  }
  
  public int getInputLength() {
    return inputBuffer.length();
  }
  
  /**
   * Returns null rather than throwing when the index is out of range, e.g. when the list is empty.
   */
  public Button getSelectedButton() {
    if (0 <= buttonIndex && buttonIndex < buttons.size()) return buttons.get(buttonIndex);
    return null;
  }
  
  @Override
  public void handleCommand(CommandEvent command, final Object data) {}
  
  @Override
  public void handleJoystick(JoystickEvent joyEvent) {
    if (mode == Mode.Default) {
      
      // Only presses count; release events are ignored.
      if (!joyEvent.down) return;
      
      boolean refreshText = false;
      CommandEvent command = InputMapper.translate(joyEvent, this);
      
      if (command == null) return;
      
      // PREVIOUS wraps from the first button to the last, and NEXT wraps back through the modulo:
      // with 3 buttons, NEXT at index 2 gives (2+1)%3 = 0. Only confirm, cancel and tab commands
      // rebuild the buttons; plain navigation refreshes just the scene and texts.
      switch (command) {
      case PREVIOUS:
        if (buttons.size() > 0) {
          --buttonIndex;
          if (buttonIndex < 0) buttonIndex = buttons.size() - 1;
        }
        break;
        
      case NEXT:
        if (buttons.size() > 0) {
          buttonIndex = (buttonIndex + 1) % buttons.size();
        }
        break;
        
      case CONFIRM:
      case CANCEL:
      case TAB_LEFT:
      case TAB_RIGHT:
        refreshText = true;
        break;
        
      default:
        break;
      }
      // The subclass sees the command after the index has moved, so it reads the new selection.
      handleCommand(command, joyEvent);
      updateUI(refreshText);
    }
    
    else if (mode == Mode.Input) {
    }
  }
  
  @Override
  public void handleKeyboard(KeyboardEvent input) {
    if (mode == Mode.Default) {
      
      if (!input.down) return;
      
      CommandEvent command = InputMapper.translate(input, this);
      
      if (command == null) return;
      
      // A mapped option key picks that button directly and becomes CONFIRM. With 4 buttons, option
      // index 2 selects button 2 and confirms it; an index outside the list leaves the command
      // unchanged.
      int selection = InputMapper.getOptionIndex(command);
      
      if (0 <= selection && selection < buttons.size()) {
        buttonIndex = selection;
        command = CommandEvent.CONFIRM;
      }
      
      boolean refreshText = false;
      
      switch (command) {
      case PREVIOUS:
        if (buttons.size() > 0) {
          --buttonIndex;
          if (buttonIndex < 0) buttonIndex = buttons.size() - 1;
        }
        break;
        
      case NEXT:
        if (buttons.size() > 0) {
          buttonIndex = (buttonIndex + 1) % buttons.size();
        }
        break;
        
      case CONFIRM:
      case CANCEL:
      case TAB_LEFT:
      case TAB_RIGHT:
        refreshText = true;
        break;
        
      default:
        break;
      }
      handleCommand(command, input);
      updateUI(refreshText);
    }
    
    // ------ Input Mode ------
    //
    else if (mode == Mode.Input) {
      if (!input.down) return;
      
      // The key code is used directly as the character; isValidChar keeps only A–Z, digits and
      // space, so every other code is dropped.
      char c = (char) input.key;
      
      switch (input.key) {
      // Confirm/Submit (enter)
      case 257:
        handleCommand(CommandEvent.CONFIRM, null);
        updateUI(true);
        break;
      
      // Allow canceling out of an input screen (escape)
      case 256:
        handleCommand(CommandEvent.CANCEL, null);
        updateUI(true);
        break;
      
      // Erase (backspace)
      case 259:
        if (inputBuffer.length() > 0)
          inputBuffer.setLength(inputBuffer.length() - 1);
        break;
        
        
      default:
        // Once the buffer is full, further characters are ignored; Integer mode accepts digits
        // only.
        if (inputBuffer.length() < maxInputLength) {
          if (inputType == InputType.String && isValidChar(c)
              ||
              inputType == InputType.Integer && isValidNumber(c)) {
            inputBuffer.append(c);
          }
        }
        break;
      }
    }
  }
  
  @Override
  public void handleMouse(MouseEvent input) {
    // Only the first button under the pointer is handled, then the method returns. Hovering alone
    // just reports UPDATE_SELECTION, and a press of mouse button 0 upgrades it to CONFIRM.
    for (int i = 0; i < buttons.size(); ++i) {
      
      Button button = buttons.get(i);
      
      if (button.rect.contains(input.x, input.y)) {
        CommandEvent command = null;
        if (buttonIndex != i) {
          buttonIndex = i;
          command = CommandEvent.UPDATE_SELECTION;
        }
        if (input.down && input.button == 0) {
          command = CommandEvent.CONFIRM;
        }
        
        if (command != null) {
          handleCommand(command, null);
          // Only CONFIRM rebuilds the buttons; a selection change refreshes only the scene and
          // texts.
          updateUI(command == CommandEvent.CONFIRM);
        }
        
        return;
      }
    }
    
    // Reached only when the pointer is over no button: releasing mouse button 1 there cancels.
    if (!input.down && input.button == 1) {
      handleCommand(CommandEvent.CANCEL, null);
      updateUI(true);
    }
  }
  
  /** Builds the initial UI of the handler. */
  public void init() {
    updateUI(true);
  }
  
  private boolean isValidChar(char c) {
    return ('A' <= c && c <= 'Z') || ('0' <= c && c <= '9') || c == ' ';
  }
  
  private boolean isValidNumber(char c) {
    return ('0' <= c && c <= '9');
  }
  
  public void open(IHandler handler) {
    Hexen.getInstance().handler.pushHandler(handler);
  }
  
  /**
   * With a saved state, this restores the previous screen and its selection. With none, it asks
   * the owner to remove this handler.
   */
  public void popState() {
    if (states.isEmpty()) {
      requestedPop = true;
    }
    else {
      State s = states.pop();
      this.state = s.state;
      this.buttonIndex = s.buttonIndex;
    }
  }
  
  /**
   * Saves the current screen and selection, then opens the new screen on its first button.
   */
  public void pushState(int state) {
    states.push(new State(this.state, this.buttonIndex));
    this.state = state;
    this.buttonIndex = 0;
  }
  
  @Override
  public boolean requestedClose() {
    return requestedClose;
  }
  
  @Override
  public boolean requestedPop() {
    return requestedPop;
  }
  
  public void resetInput() {
    inputBuffer.setLength(0);
  }
  
  /**
   * The loop stops once the stack is empty, so it never reaches the branch that sets requestedPop.
   */
  public void resetState() {
    while (!states.isEmpty()) popState();
  }
  
  public void setInput(String input) {
    inputBuffer.setLength(0);
    inputBuffer.append(input);
  }
  
  public void setMode(Mode mode) {
    setMode(mode, InputType.String);
  }
  
  /**
   * Each switch clears the buffer. String allows 14 characters and Integer allows 9; the default
   * label shares the String branch.
   */
  public void setMode(Mode mode, InputType inputType) {
    this.mode = mode;
    this.inputType = inputType;
    
    switch (inputType) {
    default:
    case String:
      maxInputLength = 14;
      break;
    case Integer:
      maxInputLength = 9;
      break;
    }
    
    inputBuffer.setLength(0);
  }
  
  /**
   * Copies into the existing scene object instead of replacing the reference, then announces the
   * change on the message bus.
   */
  public void setScene(Scene scene) {
    this.scene.set(scene);
    MessageBus.push(Message.SCENE_CHANGED, scene);
  }
  
  public void sortButtons() {
    // Orders buttons by their sorting value, then lays them out again so the positions follow the
    // new order.
    buttons.sort((Button a, Button b) -> {
      return Integer.compare(a.sorting, b.sorting);
    });
    StaticView.layout(buttons);
  }
  
  @Override
  public void update() {
    updateUI(true);
  }
  
  //====== Methods to override ====================
  //
  
  public void updateButtons() {}
  
  public void updateLeftText() {}
  
  public void updateRightText() {}
  
  public void updateScene() {}
  
  /**
   * Runs in a fixed order: rebuild the buttons if asked, clamp the index, then scene, texts and
   * wrapping. Clamp example: index 5 with 3 rebuilt buttons becomes 2; with no buttons it becomes
   * 0.
   */
  private void updateUI(boolean rebuildUI) {
    if (rebuildUI) {
      buttons.clear();
      updateButtons();
      
      if (buttonIndex >= buttons.size()) {
        if (buttons.size() > 0)
          buttonIndex = buttons.size() - 1;
        else
          buttonIndex = 0;
      }
    }
    
    updateScene();
    
    updateLeftText();
    updateRightText();
    
    if (leftText != null) {
      // The left text wraps to column width when right text is shown beside it, otherwise to the
      // full screen.
      if (rightText != null)
        leftText = Strings.wwrap(leftText, StaticView.WRAP_COLUMN_LEFT);
      else
        leftText = Strings.wwrap(leftText, StaticView.WRAP_SCREEN);
      
      if (rebuildUI) {
        // Move the buttons below the lines of the left text
        int n = Strings.getNumLines(leftText);
        // Each line of left text moves the buttons down by 8, so 3 lines shift them by 24. This
        // runs only on a rebuild, when the buttons are freshly laid out, so they are not shifted
        // twice.
        for (Button button : buttons) button.rect.y += n * 8;
      }
    }
    if (rightText != null) rightText = Strings.wwrap(rightText, StaticView.WRAP_COLUMN_RIGHT);
  }
}
