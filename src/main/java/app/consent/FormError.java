package app.consent;

/**
 * Representation of an error received in the forms interactions.
 */
public class FormError {

   /**
    * Instantiates a form error.
    * @param errorCode the error code.
    * @param message the error message.
    */
   public FormError(int errorCode, String message) {
      // The message is kept as given, including null.
      this.message = message;
   }
 
   public String getMessage() {
     return message;
   }
 
   private final String message;
 }
