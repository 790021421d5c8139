insert into syslogins (suid, name) values (1, 'sa'), (2, 'clerk');
insert into sysdatabases (dbid, name) values (1, 'master'), (2, 'tempdb'), (4, 'sales');
insert into sysusages (dbid, size) values (1, 1536), (2, 1024), (4, 3072), (4, 1024);
