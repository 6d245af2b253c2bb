/*
 * STAND-IN for the update site, for tests and tries on this machine. Its FTP server is the
 * real Apache FtpServer; its HTTP server on port 80 stands in for the site's listing script
 * lrf.php, which SyncFolders.GetRemoteFileList reads.
 * Start: mvn -q test-compile exec:java -Dexec.args="<folder> <user> <password>"
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class UpdateSite
{
  FtpServer ftp;
  HttpServer http;
  String folder, user;

  /*
   * An FTP server on 127.0.0.1:21 whose one user has folder as home, and the listing on
   * 127.0.0.1:80
   */
  public static UpdateSite Start(String folder, String user, String password) throws Exception
  {
    UpdateSite site = new UpdateSite();
    site.folder = Paths.get(folder).toAbsolutePath().toString();
    site.user = user;
    Files.createDirectories(Paths.get(site.folder));

    FtpServerFactory serverFactory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(21);
    serverFactory.addListener("default", listener.createListener());
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    BaseUser account = new BaseUser();
    account.setName(user);
    account.setPassword(password);
    account.setHomeDirectory(site.folder);
    account.setAuthorities(List.of(new WritePermission()));
    users.save(account);
    serverFactory.setUserManager(users);
    site.ftp = serverFactory.createServer();
    site.ftp.start();

    site.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    site.http.createContext("/lrf.php", site::List);
    site.http.start();
    return site;
  }

  public void Stop()
  {
    http.stop(0);
    ftp.stop();
  }

  /*
   * lrf.php?p=/home/<user><remote folder>: a line for each file below that folder, in name order,
   * "<remote path>\t<dd:MM:yyyy H:m:s>" in the site's time zone
   */
  void List(HttpExchange exchange) throws IOException
  {
    String query = exchange.getRequestURI().getQuery(), home = "p=/home/" + user;
    StringBuilder answer = new StringBuilder();
    int status = 200;
    if (query == null || !query.startsWith(home)) status = 404;
    else
    {
      String remote = query.substring(home.length());
      Path root = Paths.get(folder, remote);
      SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy H:m:s");
      sdf.setTimeZone(TimeZone.getTimeZone("Australia/Melbourne"));
      try (Stream<Path> files = Files.walk(root).sorted())
      {
        for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
          answer.append(String.format("%s/%s\t%s\n", remote, root.relativize(f).toString().replace('\\', '/'),
              sdf.format(Files.getLastModifiedTime(f).toMillis())));
      }
      catch (IOException e) { status = 404; }
    }
    byte[] body = answer.toString().getBytes("UTF-8");
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
  }

  public static void main(String[] args) throws Exception
  {
    Start(args[0], args[1], args[2]);
    System.out.println("Update site on 127.0.0.1: FTP on port 21, lrf.php on port 80, serving " + args[0]);
  }
}
