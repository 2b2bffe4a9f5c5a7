/*
 * Runs during station migration for each obixDriver:ObixExportFolder element and changes the
 * station root rather than the element itself, which is never read. It makes sure the first
 * service container under root holds an authentication service with an HTTP Basic scheme, creating
 * the service or the scheme when absent. It then adds a user bound to that scheme under the user
 * service, creating that service too if needed. The scheme must be resolved first because its
 * returned name becomes the user's scheme name, and a null result skips user creation.
 */
package com.tridium.obixMigrator;

import com.tridium.authn.BAuthenticationSchemeFolder;
import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BHTTPBasicAuthenticationScheme;
import com.tridium.migrator.MigrationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.io.ValueDocDecoder;
import javax.baja.migration.BIBogElementConverter;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Version;

/**
 * Migration converter for obix export folders that ensures the station has an HTTP Basic
 * authentication scheme and adds a user for obix clients that uses it.
 */

@NiagaraSlots
@NiagaraType
public class BObixServerConverter extends BComponent implements BIBogElementConverter {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BObixServerConverter.class);

    /**
     * These are the type specs this converter handles. The list is built once in the static block
     * and wrapped as unmodifiable, so callers of getConvertTypes cannot alter the shared list.
     */
    private static final List<String> convertTypes;

    static {
        List<String> mutableConvertTypes = new ArrayList<>();

        Collections.addAll(mutableConvertTypes,
                "obixDriver:ObixExportFolder"
        );
        convertTypes = Collections.unmodifiableList(mutableConvertTypes);
    }

    @Override
    public List<String> getConvertTypes() {
        return convertTypes;
    }

    @Override
    public void convertComplex(BComponent root, ValueDocDecoder.ITypeResolver resolver, BComplex toConvert, Version sourceVersion) {
        //Attempt to add an obix user (which will add appropriate authentication) to the station,
        // to be used by obix clients.

        String httpBasicAuthSchemeName = addHttpBasicScheme(root);
        // A null name means no service container was found under root, so there is no scheme to
        // bind a user to.
        if(httpBasicAuthSchemeName != null)
            addObixUser(root, httpBasicAuthSchemeName);
    }

    private void addObixUser(BComponent root, String httpBasicAuthSchemeName) {
        // TODO: we should check if a user with the name obix already exists, perhaps check
        // HTTPBasic authentication already added?
        BUserService userSvc = null;
        // Only the first BServiceContainer directly under root is searched. If root has none,
        // userSvc stays null and no user is added.
        BServiceContainer[] services = (BServiceContainer[])root.getChildren(BServiceContainer.class);
        if(services != null && services.length >0){
            BUserService[] userServices = (BUserService[]) services[0].getChildren(BUserService.class);
            if(userServices != null && userServices.length >0){
                userSvc = userServices[0];
                log.fine("Found existing UserService: " + userSvc);
            }else{
                log.info("Creating a new UserService");
                userSvc = new BUserService();
                // The new service is added with its type name as the slot name.
                services[0].add(userSvc.getType().getTypeName(), userSvc);
            }
        }

        if(userSvc != null){
            BUser obixUser = new BUser();
            obixUser.setFullName("User for OBIX Client access");
            obixUser.setAuthenticationSchemeName(httpBasicAuthSchemeName);
            // The requested name is "obix?", but the name of the returned property is what gets
            // logged, since the slot may end up with a different name.
            Property property = userSvc.add("obix?", obixUser);
            // These three severe-level messages, keyed in the obixMigrator module, tell the
            // operator which user was created and that its password and role still need setting.
            MigrationUtils.logSevereByModule("obixMigrator", "obixMig.createdUser", new Object[]{property.getName()});
            MigrationUtils.logSevereByModule("obixMigrator", "obixMig.setPassAndRole", new Object[0]);
            MigrationUtils.logSevereByModule("obixMigrator", "obixMig.seeUserDoc", new Object[0]);
        }
    }

    /**
     * This is the slot name used when a new HTTP Basic scheme is added, and it is also returned as
     * the user's scheme name.
     */
    private static final String HTTP_BASIC_SCHEME_NAME = "HTTPBasicScheme";

    /**
     * Returns the name of the HTTP Basic scheme the new user should use, or null when no
     * authentication service could be found or created.
     */
    private String addHttpBasicScheme(BComponent root) {
        BAuthenticationService authService = null;
        BServiceContainer[] services = (BServiceContainer[])root.getChildren(BServiceContainer.class);
        if(services != null && services.length >0){
            BAuthenticationService[] authServices = (BAuthenticationService[]) services[0].getChildren(BAuthenticationService.class);
            if(authServices != null && authServices.length >0){
                authService = authServices[0];
                log.fine("Found existing AuthenticationService: " + authService);
            }else{
                log.info("Creating a new AuthenticationService.");
                authService = new BAuthenticationService();
                services[0].add(authService.getType().getTypeName(), authService);
            }
        }

        if(authService != null) {
            BAuthenticationSchemeFolder authSchemes = authService.getAuthenticationSchemes();
            BHTTPBasicAuthenticationScheme[] httpBasicSchemes = authSchemes.getChildren(BHTTPBasicAuthenticationScheme.class);
            // A scheme is added only when no direct child of the scheme folder is HTTP Basic.
            // Otherwise the first existing one is reused by its slot name, so an existing scheme
            // named "Basic" yields "Basic" rather than HTTPBasicScheme.
            if(httpBasicSchemes.length == 0){
                BHTTPBasicAuthenticationScheme httpBasicScheme = new BHTTPBasicAuthenticationScheme();
                log.info("Adding HTTP Basic authentication scheme for obix user");
                authSchemes.add(HTTP_BASIC_SCHEME_NAME, httpBasicScheme);
                return HTTP_BASIC_SCHEME_NAME;
            }
            //If no HTTPBasic auth scheme is being added, return the one that is already present.
            return httpBasicSchemes[0].getName();

        }
        // This is reached only when root has no service container child.
        log.severe("Could not find or add HTTPBasicScheme in AuthenticationService");
        return null;
    }
}
