/*
 * Sends UTF-8 plain-text mail, with or without one attached file, through an SMTP session built
 * once in the constructor. The sender object is also its own authenticator: the session calls
 * getPasswordAuthentication with the stored user and password whenever the server asks for a
 * login. Both send methods build the message headers through createMessage, then hand the finished
 * message to Transport.send. That call opens a connection for each message and reports failure by
 * throwing.
 */
package dis.ccsi.pro.entrol.mail;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends plain-text mail over authenticated SMTP. The server is Gmail's (smtp.gmail.com, port 465
 * with SSL) unless the system properties "mail.smtp.host" / "mail.smtp.port" name another; SSL is
 * used only on port 465.
 */
public class GMailSender extends javax.mail.Authenticator {

    private static final String DEFAULT_HOST = "smtp.gmail.com";
    private static final String DEFAULT_PORT = "465";
    /**
     * Both the connect timeout and the read timeout are 15000 ms, which is 15 seconds, so a server
     * that does not answer ends a send with an exception instead of hanging it.
     */
    private static final String TIMEOUT_MS = "15000";

    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;

        String host = System.getProperty("mail.smtp.host", DEFAULT_HOST);
        String port = System.getProperty("mail.smtp.port", DEFAULT_PORT);
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", host);
        props.setProperty("mail.smtp.port", port);
        props.setProperty("mail.smtp.auth", "true");
        // SSL depends only on the port string: "465" turns it on, while any other value, such as
        // "587", turns it off and sends plain SMTP.
        props.setProperty("mail.smtp.ssl.enable", String.valueOf("465".equals(port)));
        props.setProperty("mail.smtp.connectiontimeout", TIMEOUT_MS);
        props.setProperty("mail.smtp.timeout", TIMEOUT_MS);
        // Passing this registers the authenticator. user and password are assigned just above, so
        // they are set before any send can ask for them.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * @param recipients one address or several, comma separated
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients)
            throws MessagingException {
        // synchronized makes both overloads take turns on one instance, so two threads never send
        // through the same sender at once.
        MimeMessage message = createMessage(subject, sender, recipients);
        message.setText(body, "UTF-8");
        Transport.send(message);
    }

    /**
     * As sendMail, with the file attached after the text.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients, File attachment)
            throws MessagingException, IOException {
        MimeMessage message = createMessage(subject, sender, recipients);
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body, "UTF-8");
        MimeBodyPart file = new MimeBodyPart();
        // attachFile reads the file when it is called. A missing or unreadable file throws
        // IOException, and no mail is sent.
        file.attachFile(attachment);
        MimeMultipart multipart = new MimeMultipart();
        // The text part is added first, so mail clients show the body before the attachment.
        multipart.addBodyPart(text);
        multipart.addBodyPart(file);
        message.setContent(multipart);
        Transport.send(message);
    }

    private MimeMessage createMessage(String subject, String sender, String recipients) throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        // InternetAddress.parse splits the comma-separated list. A malformed address throws
        // AddressException, a MessagingException, before anything is sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject, "UTF-8");
        return message;
    }
}
